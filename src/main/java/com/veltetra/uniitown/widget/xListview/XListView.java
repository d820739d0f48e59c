/*
 * A ListView that adds its own header row, whose container height grows as the user drags at the
 * top, and a footer row shown while more items load. Touch moves at position 0 resize the header
 * through setHeaderVisibleHeight, which also picks the hint state. A release past the content
 * height starts a refresh and calls onRefresh. resetHeaderHeight then animates the header to the
 * content height or to zero. The list listens to its own scrolling: it forwards every callback to
 * the caller's listener and calls onLoadMore once per item count when the end is reached.
 * stopRefresh and stopLoadMore end each operation.
 */
package com.veltetra.uniitown.widget.xListview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltetra.uniitown.R;

/**
 * 下拉刷新、滑到底加载更多的 ListView。
 * 自带的下拉头是第 0 行（调用方的 header 排在它后面），自带的底部是最后一行。
 * 下拉超过头部高度后松手调 onRefresh，stopRefresh 收起；滑到最后一行调 onLoadMore，stopLoadMore 结束。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** 下拉时头部增长的距离是手指移动距离除以这个值 */
    private static final float OFFSET_RADIO = 1.8f;
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_REFRESHING = 2;

    private View headerContainer;
    private View headerContent;
    /**
     * The fixed height taken from the layout params, not a measured one; it is both the release
     * threshold and the resting height while refreshing.
     */
    private int headerContentHeight;
    private ImageView headerArrow;
    private View headerProgress;
    private View hintNormal, hintReady, hintRefreshing;
    private TextView headerTime;
    private View footerContent;

    private boolean enablePullRefresh = true;
    private boolean enablePullLoad = true;
    /**
     * While true, new pulls are ignored and the header state stays REFRESHING.
     */
    private boolean refreshing = false;
    /**
     * Blocks further onLoadMore calls until stopLoadMore or setPullLoadEnable(false) clears it.
     */
    private boolean loadingMore = false;
    /** 上一次加载更多时的条目数；离开底部后重置，数据没变时停在底部不会反复加载 */
    private int requestedCount = -1;
    /**
     * Cached so setHeaderState skips repeated updates with the same state.
     */
    private int headerState = STATE_NORMAL;

    private float lastY;
    /**
     * Set when a move resized the header; decides whether the release is handled as a pull.
     */
    private boolean pulling = false;
    private ValueAnimator resetAnim;

    private IXListViewListener listViewListener;
    /**
     * The caller's listener; the list registers itself with the superclass and forwards to this
     * one.
     */
    private OnScrollListener scrollListener;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Added before any caller header, so it is row 0; it is registered as not selectable.
        View header = View.inflate(context, R.layout.xlistview_header, null);
        headerContainer = header.findViewById(R.id.xlistview_header_container);
        headerContent = header.findViewById(R.id.xlistview_header_content);
        headerContentHeight = headerContent.getLayoutParams().height;
        headerArrow = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
        headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
        hintNormal = header.findViewById(R.id.xlistview_header_hint_normal);
        hintReady = header.findViewById(R.id.xlistview_header_hint_ready);
        hintRefreshing = header.findViewById(R.id.xlistview_header_hint_loading);
        headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        addHeaderView(header, null, false);

        View footer = View.inflate(context, R.layout.xlistview_footer, null);
        footerContent = footer.findViewById(R.id.xlistview_footer_content);
        addFooterView(footer, null, false);

        // Calls super, because the override below only stores the caller's listener.
        super.setOnScrollListener(this);
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        // Hides only the content; the container height and pulling are controlled separately
        // through enablePullRefresh.
        headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        // Disabling also clears loadingMore; enabling shows nothing until the next load starts.
        if (!enable) {
            loadingMore = false;
            footerContent.setVisibility(View.GONE);
        }
    }

    public void stopRefresh() {
        // refreshing is cleared first, so resetHeaderHeight targets zero.
        if (refreshing) {
            refreshing = false;
            setHeaderState(STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        // requestedCount is kept, so staying at the end with the same count does not load again.
        // Example: stop at 22 rows, still at the end, no call; once the adapter grows to 32,
        // onLoadMore fires.
        loadingMore = false;
        footerContent.setVisibility(View.GONE);
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    public void setXListViewListener(IXListViewListener listener) {
        listViewListener = listener;
    }

    /**
     * 列表自己要听滚动（加载更多），调用方的监听在这里接着被通知。
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Raw screen Y, so the list's own content moving under the finger does not change the
            // measured delta.
            lastY = ev.getRawY();
            pulling = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Pull only at position 0, and only when the header is already open or the finger
                // moves down. Example: deltaY 36 grows the header by 20; an upward move shrinks
                // it, clamped at 0.
                if (enablePullRefresh && !refreshing && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    pulling = true;
                    // Stops a running collapse so it does not fight the finger.
                    if (resetAnim != null) {
                        resetAnim.cancel();
                    }
                    setHeaderVisibleHeight((int) (getHeaderVisibleHeight() + deltaY / OFFSET_RADIO));
                    // 拉动时列表本身不滚动
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    // Only ACTION_UP starts a refresh, and only strictly past the content height;
                    // a CANCEL just collapses.
                    if (ev.getAction() == MotionEvent.ACTION_UP && getHeaderVisibleHeight() > headerContentHeight) {
                        refreshing = true;
                        setHeaderState(STATE_REFRESHING);
                        if (listViewListener != null) {
                            listViewListener.onRefresh();
                        }
                    }
                    // With refreshing already set, this rests at the content height instead of
                    // zero.
                    resetHeaderHeight();
                    // 下拉过的手势不再当作点击
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    // The list gets a cancel instead of the up, so the press clears and no item
                    // click fires.
                    boolean handled = super.onTouchEvent(cancel);
                    cancel.recycle();
                    return handled;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private int getHeaderVisibleHeight() {
        // The visible height is the container's layout-param height, not a measured value.
        return headerContainer.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        // Negative heights are clamped to 0 before being applied.
        headerContainer.getLayoutParams().height = height;
        headerContainer.requestLayout();
        // During a refresh the state stays REFRESHING whatever the height.
        if (!refreshing) {
            setHeaderState(height > headerContentHeight ? STATE_READY : STATE_NORMAL);
        }
        // The caller hears of every height change, including each animation frame.
        if (scrollListener instanceof OnXScrollListener) {
            ((OnXScrollListener) scrollListener).onXScrolling(this);
        }
    }

    /**
     * 刷新中收到头部高度，否则收起到 0。
     */
    private void resetHeaderHeight() {
        // Example: refreshing at 250 with content 100 animates to 100; refreshing at 60 stays at
        // 60; not refreshing goes to 0.
        int target = refreshing ? Math.min(headerContentHeight, getHeaderVisibleHeight()) : 0;
        if (resetAnim != null) {
            resetAnim.cancel();
        }
        // Each frame goes through setHeaderVisibleHeight, so the hint state follows the collapse
        // as well.
        resetAnim = ValueAnimator.ofInt(getHeaderVisibleHeight(), target).setDuration(300);
        resetAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        resetAnim.start();
    }

    private void setHeaderState(int state) {
        if (state == headerState) {
            return;
        }
        hintNormal.setVisibility(state == STATE_NORMAL ? View.VISIBLE : View.GONE);
        hintReady.setVisibility(state == STATE_READY ? View.VISIBLE : View.GONE);
        hintRefreshing.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        headerArrow.setVisibility(state == STATE_REFRESHING ? View.INVISIBLE : View.VISIBLE);
        headerProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
        // 箭头朝下是“下拉刷新”，朝上是“松开刷新”
        headerArrow.setRotation(state == STATE_READY ? 180 : 0);
        headerState = state;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // At the end means at least one row besides headers and footers and the last row visible.
        // Example: 2 fixed rows plus 20 items is 22; first 15 with 7 visible reaches 22.
        boolean atEnd = totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (!atEnd) {
            // Leaving the end clears the memory, so returning with the same count loads again.
            requestedCount = -1;
            return;
        }
        // Loads only once per item count and only with a listener; requestedCount is set before
        // the call.
        if (enablePullLoad && !loadingMore && totalItemCount != requestedCount && listViewListener != null) {
            loadingMore = true;
            requestedCount = totalItemCount;
            footerContent.setVisibility(View.VISIBLE);
            listViewListener.onLoadMore();
        }
    }

    public interface IXListViewListener {
        /**
         * Called on the UI thread from onTouchEvent, and onLoadMore from onScroll.
         */
        void onRefresh();

        void onLoadMore();
    }

    /**
     * 除了普通的滚动回调，下拉头高度变化时也回调 onXScrolling。
     */
    public interface OnXScrollListener extends OnScrollListener {
        void onXScrolling(View view);
    }
}
