/*
 * Converts dp or sp to whole pixels as value × density + 0.5, truncated; e.g. 3dp at density 1.5
 * gives 5.
 */
package com.veltetra.uniitown.utils;

import android.content.Context;

/**
 * dp, sp 转像素
 */
public class Dip2PxUtils {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
