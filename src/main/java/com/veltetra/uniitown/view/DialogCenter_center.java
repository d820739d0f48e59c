/*
 * Builds a full-screen dialog around one reused FrameLayout that holds a translucent background
 * view and the caller's content. Callers set the content and listeners, then call show(). Each
 * call creates a fresh AlertDialog, stretches its window to the screen, makes the window
 * background transparent and installs the FrameLayout as its content. Show, dismiss and cancel
 * events go to the listener fields, which are read when each event fires. showAnim() is not called
 * by show().
 */
package com.veltetra.uniitown.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.utils.ScreenUtils;

public class DialogCenter_center {

    /**
     * Fills the dialog window, so taps on children that do not handle clicks themselves, such as
     * the background view, reach this layout's click listener.
     */
    private final FrameLayout frameLayout;

    private AlertDialog alertDialog;
    private Activity activity;

    private boolean cancelable;
    private OnShowOrDismissListener onShowOrDismissListener;
    private OnBackPressListenr onBackPressListener;

    /**
     * Only the layout-resource overload of setContentView sets this field; content passed as a
     * View leaves it null, and showAnim then does nothing.
     */
    private View contentView;

    public DialogCenter_center(Activity activity) {
        this.activity = activity;
        frameLayout = new FrameLayout(activity);
    }

    public View getContentView() {
        return frameLayout;
    }

    /**
     * With false a listener is still installed, so the root becomes clickable and takes taps
     * without dismissing.
     */
    public void setOnTouchOutsideCancle(final boolean isCancle) {
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCancle) {
                    dismiss();
                }
            }
        });
    }

    public void setCancelable(boolean b) {
        this.cancelable = b;
    }

    public void show() {
        // 先防止重复添加
        ViewParent parent = frameLayout.getParent();
        // A FrameLayout left in an earlier dialog still has that parent, and a view can only have
        // one parent. Emptying the old container detaches it before setContentView below.
        if (parent != null) {
            ViewGroup p = (ViewGroup) parent;
            p.removeAllViews();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Each show() builds a new dialog, so the listeners below are registered again every time.
        alertDialog = builder.create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (onShowOrDismissListener != null) {
                    onShowOrDismissListener.onShow();
                }
            }
        });

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (onShowOrDismissListener != null) {
                    onShowOrDismissListener.onDismiss();
                }
            }
        });
        // Fires when the dialog is cancelled, for example by the back key, and the dismiss
        // listener above still runs afterwards.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (onBackPressListener != null) {
                    onBackPressListener.onBackPressed();
                }
            }
        });
        alertDialog.show();

        WindowManager.LayoutParams attributes = alertDialog.getWindow().getAttributes();
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;

        alertDialog.getWindow().setAttributes(attributes);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // AlertDialog may set this flag when its content has no focusable view; clearing it lets
        // an EditText in the content bring up the soft keyboard.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.setContentView(frameLayout);
    }

    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * The background view is added first, so it sits behind the content and covers the whole
     * window. A null view is ignored, and the old children stay.
     */
    public void setContentView(View contentView) {
        if (contentView != null) {
            frameLayout.removeAllViews();

            View viewBg = new View(activity);
            viewBg.setBackgroundColor(activity.getResources().getColor(R.color.black_trans_light));
            frameLayout.addView(viewBg);
            frameLayout.addView(contentView);
        }
    }

    public void setContentView(@LayoutRes int layoutResID) {
        View contentView = View.inflate(activity, layoutResID, null);

        if (contentView != null) {
            this.contentView = contentView;

            frameLayout.removeAllViews();

            View viewBg = new View(activity);
            viewBg.setBackgroundColor(activity.getResources().getColor(R.color.black_trans_light));
            frameLayout.addView(viewBg);
            frameLayout.addView(contentView);
        }
    }

    public void showAnim() {
        if (contentView != null) {
            int height = ScreenUtils.getScreenHeight(activity);
            // The view starts one screen height above its place, e.g. -1920 px on a 1920 px tall
            // screen. It animates back to 0 in 700 ms, and the overshoot carries it slightly past
            // 0 before it settles.
            contentView.setTranslationY(-height);

            ObjectAnimator anim = ObjectAnimator.ofFloat(contentView, "translationY", 0).setDuration(700);
            anim.setInterpolator(new OvershootInterpolator());
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            anim.start();
        }
    }

    public interface OnShowOrDismissListener {
        void onShow();

        void onDismiss();
    }

    public void setOnShowOrDismissListener(OnShowOrDismissListener onShowOrDismissListener) {
        this.onShowOrDismissListener = onShowOrDismissListener;
    }

    public interface OnBackPressListenr {
        void onBackPressed();
    }

    public void setOnBackPressListener(OnBackPressListenr onBackPressListener) {
        this.onBackPressListener = onBackPressListener;
    }
}
