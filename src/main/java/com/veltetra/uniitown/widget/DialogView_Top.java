/*
 * A full-screen FrameLayout overlay that starts invisible and holds a click-absorbing tinted
 * background under one inflated content view. setContentView must come first; show and dismiss do
 * nothing while no content is set. show makes the layer visible and animates only the content from
 * one drop height away, in the direction given by side, reporting start and end to an
 * OnShowListener. dismiss slides the whole layer away and hides it at the end. isShowing and
 * dismissAnim are shared, so a show during a running dismiss cancels it and keeps the layer
 * visible.
 */
package com.veltetra.uniitown.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.veltetra.uniitown.R;

/**
 * 顶部弹出的全屏浮层（搜索窗）。和 DialogView_Menu 同样的用法：先 setContentView，
 * show() 时内容从屏幕上方落下，dismiss() 时整体收回上方并隐藏。
 */
public class DialogView_Top extends FrameLayout {

    /**
     * Stays null until setContentView inflates a view, and while null both show and dismiss are
     * no-ops.
     */
    private View contentView;
    private OnShowListener onShowListener;
    private boolean isShowing = false;
    private ObjectAnimator dismissAnim;

    public DialogView_Top(Context context) {
        super(context);
        init();
    }

    public DialogView_Top(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DialogView_Top(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Hidden until show, and dismiss returns the layer to this state when its animation ends.
        setVisibility(View.INVISIBLE);
    }

    /**
     * 背景先加入，内容在其上面。背景吃掉点击，浮层下面的界面点不到。
     */
    public void setContentView(@LayoutRes int layoutResID) {
        View view = View.inflate(getContext(), layoutResID, null);
        if (view != null) {
            contentView = view;
            // Drops the background and content from any earlier call, so children never pile up.
            removeAllViews();
            View viewBg = new View(getContext());
            viewBg.setBackgroundColor(getResources().getColor(R.color.black_trans_light));
            viewBg.setClickable(true);
            addView(viewBg);
            addView(view);
        }
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void show() {
        if (contentView != null) {
            if (onShowListener != null) {
                // Fires on every call, even when the layer is already showing.
                onShowListener.onShowStart();
            }
            isShowing = true;
            // Cancelling a running dismiss still fires its end listener; isShowing was set true
            // just before, so that listener leaves the layer visible.
            if (dismissAnim != null) {
                dismissAnim.cancel();
            }
            // Dismiss moves the whole layer rather than the content, so the layer's offset must be
            // cleared before the content animates.
            setTranslationY(0);
            setVisibility(View.VISIBLE);
            // 内容从一个浮层高度之上落到 0，还没测量时用屏幕高度
            contentView.setTranslationY(side() * getDropHeight());
            // Runs 700 ms with an overshoot, so the content goes slightly past 0 and settles back.
            ObjectAnimator oa = ObjectAnimator.ofFloat(contentView, "translationY", 0).setDuration(700);
            oa.setInterpolator(new OvershootInterpolator());
            oa.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (onShowListener != null) {
                        onShowListener.onShowComplete();
                    }
                }
            });
            oa.start();
        }
    }

    public void dismiss() {
        if (contentView != null) {
            isShowing = false;
            // Kept in a field so show can cancel it. With side -1 and a 1920 px tall layer the
            // target is -1920, exactly one layer height above its place.
            dismissAnim = ObjectAnimator.ofFloat(this, "translationY", side() * getDropHeight()).setDuration(400);
            dismissAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // 若收回途中又被 show，就不再隐藏
                    if (!isShowing) {
                        setVisibility(View.INVISIBLE);
                        // Clearing the offset puts the hidden layer back in place for the next
                        // show.
                        setTranslationY(0);
                    }
                }
            });
            dismissAnim.start();
        }
    }

    /**
     * 内容从哪一边进出：-1 上方
     */
    protected int side() {
        // Only the sign matters; it multiplies getDropHeight, and DialogView_Bottom returns 1.
        return -1;
    }

    private int getDropHeight() {
        // Before the first layout getHeight is 0, so the display height is used instead to start
        // content fully off screen.
        int height = getHeight();
        if (height <= 0) {
            height = getResources().getDisplayMetrics().heightPixels;
        }
        return height;
    }

    public void setOnShowListener(OnShowListener onShowListener) {
        this.onShowListener = onShowListener;
    }

    public interface OnShowListener {
        void onShowStart();

        void onShowComplete();
    }
}
