/*
 * Hides the soft keyboard for a view's window through InputMethodManager; the Activity form uses
 * whichever view currently has focus.
 */
package com.veltetra.uniitown.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 隐藏软键盘
 */
public class InputUtils {

    public static void hideInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 隐藏当前获得焦点的输入框的键盘
     */
    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With nothing focused there is no window token to pass, so the call is skipped and
        // nothing happens.
        if (focus != null) {
            hideInput(activity, focus);
        }
    }
}
