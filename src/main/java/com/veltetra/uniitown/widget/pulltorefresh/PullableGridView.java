/*
 * A GridView that tells PullToRefreshLayout when a pull can start: down only when scrolled fully
 * to the top, up only when the last row is fully shown and the grid has at least minCount items.
 */
package com.veltetra.uniitown.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 放在 PullToRefreshLayout 里的 GridView：在顶部时可以下拉，滑到底且条目数不少于 minCount 时可以上拉
 * （一页不满 minCount 条说明已经是最后一页）。
 */
public class PullableGridView extends GridView implements Pullable {

    /**
     * The default 0 allows a pull-up on any non-empty grid; with minCount 20, a grid of 12 items
     * can never be pulled up.
     */
    private int minCount = 0;

    public PullableGridView(Context context) {
        super(context);
    }

    public PullableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    @Override
    public boolean canPullDown() {
        // An empty grid can always be pulled down.
        if (getCount() == 0) {
            return true;
        }
        View first = getChildAt(0);
        // The first visible child counts as fully shown only if its top is not above the top
        // padding.
        return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= getPaddingTop();
    }

    @Override
    public boolean canPullUp() {
        int count = getCount();
        if (count == 0 || count < minCount) {
            return false;
        }
        // Child indexes count from the first visible position, so the last visible child sits at
        // last minus first.
        View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
        return getLastVisiblePosition() == count - 1 && last != null
                && last.getBottom() <= getHeight() - getPaddingBottom();
    }
}
