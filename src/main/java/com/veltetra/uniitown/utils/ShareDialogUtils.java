/*
 * Builds a bottom-sheet share dialog and shows it later. The dialog is held in one static field,
 * so init must run before show. Each init replaces the dialog from the previous init.
 */
package com.veltetra.uniitown.utils;

import android.app.Activity;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.view.DialogBottom_TO;
import com.veltetra.uniitown.view.ShareViewBottom;

/**
 * 底部弹出的分享面板: 先 init 再 show.
 */
public class ShareDialogUtils {
    /**
     * Set by init and read by show; it stays null until init has run.
     */
    private static DialogBottom_TO dialog;

    public static void init(Activity context, String imgUrl, String title, String content, String shareUrl) {
        dialog = new DialogBottom_TO(context);
        dialog.setContentView(R.layout.view_share_bottom);
        // The share panel is built on the dialog after its content view is set, so it can find the
        // views of that layout.
        ShareViewBottom shareView = new ShareViewBottom(dialog);
        shareView.init(imgUrl, title, content, shareUrl);
    }

    public static void show() {
        dialog.show();
    }
}
