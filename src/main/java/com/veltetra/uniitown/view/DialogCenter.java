/*
 * Shows caller content in a full-screen transparent AlertDialog, drops inflated content down from
 * above the screen, and can dismiss on taps outside the content. setContentView fills the reused
 * frameLayout with a dim view under the content. show builds a new dialog, stretches its window
 * and clears a window flag, installs frameLayout and runs showAnim. setOnTouchOutsideCancle puts a
 * click listener on the container, and the optional listener hears each dialog's show and dismiss.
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

/**
 * 从上往下的dialog
 */
public class DialogCenter {
    private final FrameLayout frameLayout;
    private Activity activity;
    private AlertDialog alertDialog;
    private OnShowOrDismissListener onShowOrDismissListener;
    /**
     * Only setContentView(int) assigns it; showAnim animates nothing while it is null.
     */
    private View contentView;

    public DialogCenter(Activity activity) {
        this.activity = activity;
        frameLayout = new FrameLayout(activity);
    }


    public View getContentView() {
        return frameLayout;
    }

    /**
     * Clicks reach frameLayout only when no clickable child consumes them, as on the dim layer.
     * With false, the listener still makes the container clickable but never dismisses.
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

    public void show() {
        // frameLayout is detached from the previous dialog first, since a view may have only one
        // parent.
        ViewParent parent = frameLayout.getParent();
        if (parent != null) {
            ViewGroup viewGroup = (ViewGroup) parent;
            viewGroup.removeAllViews();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Each show replaces alertDialog with a new dialog, and dismiss reaches only that one.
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

        WindowManager.LayoutParams attributes = alertDialog.getWindow().getAttributes();
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        alertDialog.getWindow().setAttributes(attributes);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when its own layout has no text input. Clearing
        // the flag lets an EditText in the custom content bring up the soft keyboard.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.setContentView(frameLayout);

        showAnim();
    }

    /**
     * Has no effect before the first show.
     */
    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Ignores null. Adds the dim view, then the content over it; contentView keeps its old value,
     * so no drop-in runs for content given this way.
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
        // Inflating with a null parent drops the root's layout_ attributes, and FrameLayout then
        // sizes the view to match_parent.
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

    /**
     * Places the content one screen height above its spot, e.g. -1920 px, then animates
     * translationY to 0 over 700 ms, overshooting downward past 0 before it settles.
     */
    public void showAnim() {
        if (contentView != null) {
            int screenHeight = ScreenUtils.getScreenHeight(activity);
            contentView.setTranslationY(-screenHeight);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(contentView, "translationY", 0).setDuration(700);
            objectAnimator.setInterpolator(new OvershootInterpolator());
            objectAnimator.addListener(new Animator.AnimatorListener() {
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
            objectAnimator.start();
        }
    }

    /**
     * Consulted when events fire, so it can be set at any time.
     */
    public void setOnShowOrDismissListener(OnShowOrDismissListener onShowOrDismissListener) {
        this.onShowOrDismissListener = onShowOrDismissListener;
    }

    public interface OnShowOrDismissListener {
        void onShow();

        void onDismiss();
    }

}
