/*
 * Reads screen sizes in pixels from the context's display metrics, and the status bar height from
 * the system dimension resource.
 */
package com.veltetra.uniitown.utils;

import android.content.Context;

/**
 * 屏幕尺寸 (像素)
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 状态栏高度, 系统没有这个尺寸时为 0
     */
    public static int getStatusHeight(Context context) {
        // The lookup is by name in the system package; getIdentifier returns 0 when no such
        // dimension exists, which makes the method return 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
