package com.yixia.weibo.sdk;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for yixia VCamera's VCamera: holds the folder recordings are written to; initialize
 * makes that folder. The recorder itself is a device and is not here.
 */
public class VCamera {
    private static String videoCachePath;

    public static void setVideoCachePath(String path) {
        videoCachePath = path;
    }

    public static String getVideoCachePath() {
        return videoCachePath;
    }

    public static void initialize(Context context) {
        new File(videoCachePath).mkdirs();
    }
}
