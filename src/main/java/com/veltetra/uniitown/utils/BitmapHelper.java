/*
 * Lazily builds one shared BitmapUtils on the application context and hands it out; the second
 * null check inside the lock stops two threads from both creating one.
 */
package com.veltetra.uniitown.utils;

import com.veltetra.uniitown.global.MyApplication;
import com.lidroid.xutils.BitmapUtils;

public class BitmapHelper {
    private static BitmapUtils util;

    public static BitmapUtils getBitmapUtils() {
        if (util == null) {
            synchronized (BitmapHelper.class) {
                if (util == null) {
                    util = new BitmapUtils(MyApplication.getContext());
                }
            }
        }
        return util;
    }
}
