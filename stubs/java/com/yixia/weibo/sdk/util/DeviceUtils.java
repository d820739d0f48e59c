package com.yixia.weibo.sdk.util;

import android.os.Build;

/**
 * Stand-in for yixia VCamera's DeviceUtils: facts about the device the recorder runs on.
 */
public class DeviceUtils {

    public static boolean isZte() {
        return "ZTE".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
