/**
 * Stand-in for XRecyclerView: a RecyclerView that calls its LoadingListener's onRefresh when pulled
 * down at the top (if pull refresh is enabled) or on setRefreshing(true), and onLoadMore when a
 * scroll stops with the last item shown. Each runs once until refreshComplete / loadMoreComplete.
 * It draws no refresh or load-more indicator.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

public class XRecyclerView extends RecyclerView {

    // 顶部下拉超过这个距离（dp）松手即刷新
    private static final int PULL_TO_REFRESH_DP = 80;

    private LoadingListener mLoadingListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private float mDownY = Float.NaN;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    /** No indicator is drawn here, so the style has nothing to change. */
    public void setRefreshProgressStyle(int style) {
    }

    /** No indicator is drawn here, so the style has nothing to change. */
    public void setLoadingMoreProgressStyle(int style) {
    }

    /** true starts a refresh (onRefresh) when pull refresh is on and a listener is set; false ends it. */
    public void setRefreshing(boolean refreshing) {
        if (!refreshing) {
            refreshComplete();
        } else if (mPullRefreshEnabled && mLoadingListener != null && !mRefreshing) {
            startRefresh();
        }
    }

    public void refreshComplete() {
        mRefreshing = false;
    }

    public void loadMoreComplete() {
        mLoadingMore = false;
    }

    private void startRefresh() {
        mRefreshing = true;
        mLoadingListener.onRefresh();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 只有从顶部开始的下拉才算
                mDownY = canScrollVertically(-1) ? Float.NaN : ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float pulled = ev.getY() - mDownY;
                mDownY = Float.NaN;
                if (pulled > TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PULL_TO_REFRESH_DP,
                        getResources().getDisplayMetrics())
                        && mPullRefreshEnabled && mLoadingListener != null && !mRefreshing
                        && !canScrollVertically(-1)) {
                    startRefresh();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mDownY = Float.NaN;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || mLoadingMore || mRefreshing
                || getChildCount() == 0) {
            return;
        }
        int lastShown = getChildAdapterPosition(getChildAt(getChildCount() - 1));
        if (lastShown >= getAdapter().getItemCount() - 1) {
            mLoadingMore = true;
            mLoadingListener.onLoadMore();
        }
    }
}
