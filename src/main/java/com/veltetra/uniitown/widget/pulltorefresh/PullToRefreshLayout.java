/*
 * Wraps the first child that implements Pullable, inflates a header above it and a footer below
 * it, and lays out all three shifted by the current pull distance. dispatchTouchEvent turns
 * vertical drags into pullDownY or pullUpY (finger distance halved) and moves the state between
 * INIT and the two release states. On release it enters REFRESHING or LOADING and calls the
 * listener. The caller then reports with refreshFinish or loadmoreFinish, which shows a result
 * hint for RESULT_SHOW_TIME before going back to INIT. moveBack animates the distances to zero, or
 * to the header/footer height while a refresh or load runs. onLayout reads the same distances on
 * every requestLayout.
 */
package com.veltetra.uniitown.widget.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.veltetra.uniitown.R;

/**
 * 包住一个实现了 Pullable 的 View（布局里的子 View），自己在它上面加下拉头、下面加上拉底部。
 * 下拉超过头部高度松手调 onRefresh，上拉超过底部高度松手调 onLoadMore；
 * 数据回来后调 refreshFinish / loadmoreFinish（SUCCEED 或 FAIL），提示一下再收回。
 */
public class PullToRefreshLayout extends FrameLayout {

    /**
     * Values callers pass to refreshFinish and loadmoreFinish; any value other than SUCCEED is
     * shown as a failure.
     */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    /**
     * Lifecycle: INIT goes to a release state while dragging past the threshold, to REFRESHING or
     * LOADING on release, to DONE on the finish call, and back to INIT after the result delay.
     */
    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;

    /** 头部/底部提示的子 View 序号 */
    private static final int HINT_PULL = 0;
    private static final int HINT_RELEASE = 1;
    private static final int HINT_DOING = 2;
    private static final int HINT_SUCCEED = 3;
    /**
     * These indexes must match the child order inside the hints groups of the head and foot
     * layouts, because showHint picks a child by position.
     */
    private static final int HINT_FAIL = 4;

    /** 拉动距离是手指移动距离除以这个值 */
    private static final float OFFSET_RADIO = 2f;
    /** 刷新/加载结果提示停留的时间 */
    private static final int RESULT_SHOW_TIME = 1000;

    private int state = INIT;
    private OnRefreshListener onRefreshListener;

    /**
     * Set in onFinishInflate to the first Pullable child; touch handling and onLayout use it
     * without a null check, so the inflated layout has to contain one.
     */
    private View pullableView;
    private View refreshView;
    private View loadmoreView;
    private View refreshArrow, refreshProgress, loadArrow, loadProgress;
    private ViewGroup refreshHints, loadHints;

    /** 下拉距离（>=0）和上拉距离（<=0） */
    private float pullDownY = 0;
    /**
     * A pull in one direction only starts while the other distance is zero, so during a drag at
     * most one of the two is nonzero.
     */
    private float pullUpY = 0;
    /**
     * Y of the previous event in this layout's coordinates; each move uses only the change since
     * then.
     */
    private float lastY;
    /**
     * True once a gesture has been taken over; it makes the child get a single cancel and keeps
     * the release away from the child.
     */
    private boolean pulled = false;
    /**
     * The running settle animation; it is cancelled on touch down and before a new one starts, so
     * only one writer changes the distances at a time.
     */
    private ValueAnimator backAnim;

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first Pullable child is kept; onLayout positions just this view and the two
        // inflated ones, so any other children are never laid out here.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Pullable) {
                pullableView = getChildAt(i);
                break;
            }
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without attaching so the layout params fit this parent; both views are added
        // after the XML children.
        refreshView = inflater.inflate(R.layout.pulltorefreshlayout_head, this, false);
        refreshArrow = refreshView.findViewById(R.id.pulltorefreshlayout_head_arrow);
        refreshProgress = refreshView.findViewById(R.id.pulltorefreshlayout_head_progress);
        refreshHints = (ViewGroup) refreshView.findViewById(R.id.pulltorefreshlayout_head_hints);
        loadmoreView = inflater.inflate(R.layout.pulltorefreshlayout_foot, this, false);
        loadArrow = loadmoreView.findViewById(R.id.pulltorefreshlayout_foot_arrow);
        loadProgress = loadmoreView.findViewById(R.id.pulltorefreshlayout_foot_progress);
        loadHints = (ViewGroup) loadmoreView.findViewById(R.id.pulltorefreshlayout_foot_hints);
        // Measured by the inherited FrameLayout onMeasure; their measured heights serve as the
        // release thresholds and as the resting positions while busy.
        addView(refreshView);
        addView(loadmoreView);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    /**
     * 刷新结束：显示结果，停一会儿后收回头部。
     */
    public void refreshFinish(int refreshResult) {
        // A call when no refresh is running, such as a repeat after DONE, does nothing.
        if (state != REFRESHING) {
            return;
        }
        showHint(refreshHints, refreshResult == SUCCEED ? HINT_SUCCEED : HINT_FAIL);
        refreshProgress.setVisibility(View.INVISIBLE);
        finishLater();
    }

    /**
     * 加载结束：显示结果，停一会儿后收回底部。
     */
    public void loadmoreFinish(int loadResult) {
        if (state != LOADING) {
            return;
        }
        showHint(loadHints, loadResult == SUCCEED ? HINT_SUCCEED : HINT_FAIL);
        loadProgress.setVisibility(View.INVISIBLE);
        finishLater();
    }

    /**
     * DONE stops further finish calls and leaves state alone during drags, since the move branches
     * only update INIT and the release states.
     */
    private void finishLater() {
        state = DONE;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reset to INIT before moveBack, so moveBack targets zero and the head or foot
                // retracts fully.
                changeState(INIT);
                moveBack();
            }
        }, RESULT_SHOW_TIME);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts clean; cancelling backAnim leaves the distance where the
                // animation stopped, so the finger picks the head up from there.
                lastY = ev.getY();
                pulled = false;
                if (backAnim != null) {
                    backAnim.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // Cast without a check; pullableView must implement Pullable.
                Pullable pullable = (Pullable) pullableView;
                boolean move = false;
                // Pulls down while the head is already out, or on a downward move when nothing is
                // pulled up, no load runs and the child is at its top. Example: dy 30 from 0 gives
                // pullDownY 15; a later dy of -40 gives max(0, 15 - 20) = 0.
                if (pullDownY > 0 || (dy > 0 && pullUpY == 0 && state != LOADING && pullable.canPullDown())) {
                    pullDownY = Math.max(0, pullDownY + dy / OFFSET_RADIO);
                    move = true;
                    if (state == INIT || state == RELEASE_TO_REFRESH) {
                        // Threshold example: with a 120 px head, 119 stays INIT and 120 becomes
                        // RELEASE_TO_REFRESH. While REFRESHING the head can still be dragged but
                        // the state stays.
                        changeState(pullDownY >= refreshView.getMeasuredHeight() ? RELEASE_TO_REFRESH : INIT);
                    }
                } else if (pullUpY < 0 || (dy < 0 && pullDownY == 0 && state != REFRESHING && pullable.canPullUp())) {
                    // Mirror of the down branch with negative distances, clamped at 0 from below.
                    pullUpY = Math.min(0, pullUpY + dy / OFFSET_RADIO);
                    move = true;
                    if (state == INIT || state == RELEASE_TO_LOAD) {
                        // With a 100 px footer, pullUpY -100 gives RELEASE_TO_LOAD.
                        changeState(-pullUpY >= loadmoreView.getMeasuredHeight() ? RELEASE_TO_LOAD : INIT);
                    }
                }
                if (move) {
                    // Makes onLayout apply the new offset.
                    requestLayout();
                    if (!pulled) {
                        // 开始拉动时取消子 View 上的点击、滚动
                        pulled = true;
                        // The child gets one ACTION_CANCEL through the normal dispatch so it drops
                        // its press or scroll; later moves return true and never reach it.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // UP and CANCEL are treated alike, so a cancelled gesture past the threshold also
                // starts the refresh or load.
                if (state == RELEASE_TO_REFRESH) {
                    changeState(REFRESHING);
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh(this);
                    }
                } else if (state == RELEASE_TO_LOAD) {
                    changeState(LOADING);
                    if (onRefreshListener != null) {
                        onRefreshListener.onLoadMore(this);
                    }
                }
                // Settles whenever anything is displaced or was pulled, including a pull the
                // finger already brought back to zero.
                if (pulled || pullDownY != 0 || pullUpY != 0) {
                    moveBack();
                }
                // After a pull the release is consumed; the child already got its cancel.
                if (pulled) {
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 刷新/加载中停在头部/底部的高度，否则回到 0。
     */
    private void moveBack() {
        final float fromDown = pullDownY;
        final float fromUp = pullUpY;
        // While REFRESHING the head rests at its height but never moves further out: from 300 with
        // a 120 px head it goes to 120, from 60 it stays at 60. Otherwise it goes to 0.
        final float toDown = state == REFRESHING ? Math.min(fromDown, refreshView.getMeasuredHeight()) : 0;
        // Same rule for the footer with negative values, e.g. -250 with a 100 px footer goes to
        // -100.
        final float toUp = state == LOADING ? Math.max(fromUp, -loadmoreView.getMeasuredHeight()) : 0;
        if (backAnim != null) {
            backAnim.cancel();
        }
        // Animates a 0..1 fraction over 200 ms and interpolates both distances from the values
        // captured above.
        backAnim = ValueAnimator.ofFloat(0, 1).setDuration(200);
        backAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                pullDownY = fromDown + (toDown - fromDown) * f;
                pullUpY = fromUp + (toUp - fromUp) * f;
                requestLayout();
            }
        });
        backAnim.start();
    }

    private void changeState(int to) {
        state = to;
        // INIT resets both head and foot; the other cases touch one side only, and DONE has no
        // case, so the result hint set by the finish call stays visible.
        switch (to) {
            case INIT:
                showHint(refreshHints, HINT_PULL);
                showHint(loadHints, HINT_PULL);
                refreshArrow.setVisibility(View.VISIBLE);
                refreshArrow.setRotation(0);
                refreshProgress.setVisibility(View.INVISIBLE);
                loadArrow.setVisibility(View.VISIBLE);
                loadArrow.setRotation(0);
                loadProgress.setVisibility(View.INVISIBLE);
                break;
            case RELEASE_TO_REFRESH:
                showHint(refreshHints, HINT_RELEASE);
                refreshArrow.setRotation(180);
                break;
            case REFRESHING:
                showHint(refreshHints, HINT_DOING);
                refreshArrow.setVisibility(View.INVISIBLE);
                refreshProgress.setVisibility(View.VISIBLE);
                break;
            case RELEASE_TO_LOAD:
                showHint(loadHints, HINT_RELEASE);
                loadArrow.setRotation(180);
                break;
            case LOADING:
                showHint(loadHints, HINT_DOING);
                loadArrow.setVisibility(View.INVISIBLE);
                loadProgress.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Shows only the child at index and sets the rest GONE; an index outside the range hides them
     * all.
     */
    private void showHint(ViewGroup hints, int index) {
        for (int i = 0; i < hints.getChildCount(); i++) {
            hints.getChildAt(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        // The two distances are summed; normally one of them is zero. Example: head 120, offset 50
        // puts the head at -70..50 and the content from 50; offset -80 moves the content up 80 and
        // the footer in from below.
        int offset = (int) (pullDownY + pullUpY);
        refreshView.layout(0, offset - refreshView.getMeasuredHeight(), width, offset);
        pullableView.layout(0, offset, width, offset + pullableView.getMeasuredHeight());
        int bottom = offset + pullableView.getMeasuredHeight();
        loadmoreView.layout(0, bottom, width, bottom + loadmoreView.getMeasuredHeight());
    }

    /**
     * Both calls come on the UI thread from dispatchTouchEvent; until the matching finish call
     * arrives, the state stays REFRESHING or LOADING and the head or foot stays open.
     */
    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
