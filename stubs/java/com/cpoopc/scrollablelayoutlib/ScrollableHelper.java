/**
 * Stand-in for ScrollableLayout's ScrollableHelper: knows the scrollable view (list, grid, ...) in
 * the part of a ScrollableLayout now shown, and tells whether that view is at its top.
 */
package com.cpoopc.scrollablelayoutlib;

import android.view.View;

public class ScrollableHelper {

    private ScrollableContainer mCurrentScrollableContainer;

    public interface ScrollableContainer {
        /** The view scrolled under the header, or null when there is none. */
        View getScrollableView();
    }

    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        mCurrentScrollableContainer = scrollableContainer;
    }

    /** Whether the current scrollable view cannot scroll further up (no view counts as top). */
    public boolean isTop() {
        View view = mCurrentScrollableContainer == null ? null : mCurrentScrollableContainer.getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }
}
