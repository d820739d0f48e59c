/*
 * Wraps an AlertDialog that shows a custom progress layout and cannot be closed by back or outside
 * taps, so callers must pair each show() with dismiss().
 */
package com.veltetra.uniitown.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.veltetra.uniitown.R;

public class CustomProgressDialog {
    private Activity mActivity;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;

    public CustomProgressDialog(Activity mActivity) {
        this.mActivity = mActivity;
        builder = new AlertDialog.Builder(mActivity);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // A ColorDrawable with no color is transparent, so only the inflated layout shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        dialog.setCancelable(false);
    }

    public void show() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_custom_progress, null);
        // The content view is set after show() because AlertDialog installs its own layout when
        // first shown, which would replace a view set earlier; a fresh view is inflated on each
        // call.
        dialog.show();
        dialog.setContentView(view);
    }

    public void dismiss() {
        dialog.dismiss();
    }

}
