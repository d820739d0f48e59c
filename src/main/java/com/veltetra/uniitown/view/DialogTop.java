/*
 * Shows a full-screen dialog whose window holds one reused FrameLayout: a translucent background
 * view first, then the caller's content. show() creates a new AlertDialog every time, removes the
 * layout from any earlier dialog, stretches the window to the screen and installs the layout. It
 * gives the window the dialog_animation_top animation style. Finally it calls showAnim(), which
 * slides content set from a layout resource down from above the screen. Only show and dismiss
 * events are passed on to the listener.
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

public class DialogTop {

    /**
     * Stays the same for the life of this object; only its children change when setContentView is
     * called.
     */
    private final FrameLayout frameLayout;

    private AlertDialog alertDialog;
    private Activity activity;
    private OnShowOrDismissListener onShowOrDismissListener;

    /**
     * Set only when content comes from a layout resource; with a View argument it stays null, and
     * the slide-in in show() is skipped.
     */
    private View contentView;

    public DialogTop(Activity activity) {
        this.activity = activity;
        frameLayout = new FrameLayout(activity);
    }

    /**
     * Passing false still makes the root clickable, so taps on the background are consumed and
     * nothing closes.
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

    public View getContentView() {
        return frameLayout;
    }

    public void show() {
        // 先防止重复添加
        ViewParent parent = frameLayout.getParent();
        // A view may have only one parent. Emptying the container from an earlier show() frees the
        // layout for the new dialog.
        if (parent != null) {
            ViewGroup p = (ViewGroup) parent;
            p.removeAllViews();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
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
        alertDialog.show();

        // The window is sized after show(), so the dialog covers the full screen and the
        // transparent background leaves only the translucent child view visible.
        WindowManager.LayoutParams attributes = alertDialog.getWindow().getAttributes();
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;

        alertDialog.getWindow().setAttributes(attributes);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().setWindowAnimations(R.style.dialog_animation_top);
        alertDialog.setContentView(frameLayout);

        // Runs after the content is attached, so the view is already in the window when it is
        // moved above the screen.
        showAnim();
    }

    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Clears the old children, then adds a new background view first so that it draws behind the
     * content. A null argument changes nothing.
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

    /**
     * A layout inflated with no parent root keeps its own top view, which is stored for showAnim
     * before it is added.
     */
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
            // On a 1920 px tall screen the content starts at -1920 px and moves to 0 over 700 ms.
            // The overshoot interpolator passes 0 briefly before settling.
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
}
