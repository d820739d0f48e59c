/*
 * A ListView that calls LoadMoreListener.onLoadMore when its last row, footer included, is on
 * screen. canLoadMore, isLoadingMore, requestedCount and endCount gate the call. It fires once per
 * arrival at the end, then stays blocked until the adapter reports a change or setLoading runs,
 * and it does not repeat for the same row count. The view installs itself as its own scroll
 * listener, so outside code gets scroll events through MyOnScrollListener and
 * MyScrollChangeListener.
 */
package com.veltetra.uniitown.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.veltetra.uniitown.R;

/**
 * 带“加载更多”底部的 ListView。滑到列表末尾时通知 LoadMoreListener 加载下一页。
 * setLoading(true)：还有下一页，底部显示，滑到底自动加载；setLoading(false)：没有更多了，底部隐藏。
 * 已经请求了下一页、数据还没回来时不会重复请求；数据不变时停在底部也不会反复请求。
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private View footerContent;
    /**
     * Starts true, so reaching the end requests a page even before setLoading is first called.
     */
    private boolean canLoadMore = true;
    /** 已请求下一页，等待数据回来（调用方改动数据或调 setLoading 后结束） */
    private boolean isLoadingMore = false;
    /** 上一次请求时的条目数；离开底部后重置 */
    private int requestedCount = -1;
    /** 上一次停在底部时的条目数，不在底部为 -1 */
    private int endCount = -1;
    private ListAdapter dataAdapter;
    private LoadMoreListener loadMoreListener;
    private MyOnScrollListener myOnScrollListener;
    private MyScrollChangeListener myScrollChangeListener;

    /**
     * Any adapter change ends the wait, so the next time the list is at its end it may request
     * again.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            isLoadingMore = false;
        }

        @Override
        public void onInvalidated() {
            isLoadingMore = false;
        }
    };

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View footer = View.inflate(context, R.layout.loadmorelistview_footer, null);
        footerContent = footer.findViewById(R.id.ll_load_more);
        // The footer is added once, unselectable, and always counts in totalItemCount; setLoading
        // only shows or hides its inner content.
        addFooterView(footer, null, false);
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (dataAdapter != null) {
            // Unregisters from the old adapter so its changes no longer clear the wait.
            dataAdapter.unregisterDataSetObserver(dataObserver);
        }
        dataAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // A new adapter ends any request still waiting.
        isLoadingMore = false;
        super.setAdapter(adapter);
    }

    /**
     * @param loading true 还有下一页（底部显示，滑到底自动加载）；false 没有更多了（底部隐藏）
     */
    public void setLoading(boolean loading) {
        canLoadMore = loading;
        isLoadingMore = false;
        // 停在底部的还是这些旧行（如刚换了一个列表、新数据未到）时，不为它们请求下一页
        requestedCount = endCount;
        // GONE collapses the inner content, so no loading row shows at the list end.
        footerContent.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (myScrollChangeListener != null) {
            myScrollChangeListener.onMyScrollStateChanged(scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (myOnScrollListener != null) {
            myOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // The end counts only when data rows exist beyond headers and footers. With 1 footer and
        // 20 rows, total is 21 and the end is reached once first plus visible reaches 21.
        boolean atEnd = totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (!atEnd) {
            // Leaving the end clears both counts, so scrolling back with the same rows can request
            // again.
            requestedCount = -1;
            endCount = -1;
            return;
        }
        endCount = totalItemCount;
        // Example: a request at total 21 that adds nothing leaves total equal to requestedCount,
        // so resting at the end does not repeat it. Once 20 rows arrive, total is 41, the observer
        // has cleared the wait, and the next request can fire.
        if (canLoadMore && !isLoadingMore && totalItemCount != requestedCount && loadMoreListener != null) {
            // Both guards are set before the callback, so scroll events raised during it see the
            // request as already made.
            isLoadingMore = true;
            requestedCount = totalItemCount;
            loadMoreListener.onLoadMore();
        }
    }

    public void setOnLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setMyOnScrollListener(MyOnScrollListener myOnScrollListener) {
        this.myOnScrollListener = myOnScrollListener;
    }

    public void setMyScrollChangeListener(MyScrollChangeListener myScrollChangeListener) {
        this.myScrollChangeListener = myScrollChangeListener;
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public interface MyOnScrollListener {
        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    public interface MyScrollChangeListener {
        void onMyScrollStateChanged(int scrollState);
    }
}
