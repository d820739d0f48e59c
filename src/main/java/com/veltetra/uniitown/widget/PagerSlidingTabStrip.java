/*
 * A horizontally scrolling row of text tabs built from a ViewPager adapter's titles, with a
 * colored bar drawn along its bottom. setViewPager must be called before anything touches pager:
 * it registers the inner PageListener, copies the current item and rebuilds the tabs. PageListener
 * stores currentPosition and currentPositionOffset on every scroll frame, and onDraw uses them to
 * slide the bar. It stores selectedPosition on selection, and updateTabStyles uses it for text
 * color. Every page event is then passed to the delegate listener.
 */
package com.veltetra.uniitown.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltetra.uniitown.R;

/**
 * 和 ViewPager 绑定的标签栏：标签文字取自 PagerAdapter.getPageTitle，点标签切页，
 * 当前标签变色，下面的指示条跟着页面滑动。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * The only child of the scroll view; a tab's child index equals its page index, and all
     * position lookups rely on this.
     */
    private final LinearLayout tabsContainer;
    private final PageListener pageListener = new PageListener();
    private ViewPager.OnPageChangeListener delegatePageListener;
    private ViewPager pager;

    private int tabCount;
    /**
     * Left page of the current scroll; with currentPositionOffset as its 0 to 1 progress toward
     * the next page, it places the bar.
     */
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;
    /**
     * Last selected page; only this one gets the highlighted text color.
     */
    private int selectedPosition = 0;

    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int indicatorHeight;
    private int tabPadding;
    private int tabTextSize;
    private int textColor;
    private int selectedTextColor;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Lets the weighted tabs stretch across the full strip when together they are narrower
        // than it.
        setFillViewport(true);
        // ViewGroups skip onDraw by default, and the bar is drawn there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        // Bar 2 dp, side padding 12 dp, text 14 sp; at density 3 these become 6 px, 36 px and, at
        // default font scale, 42 px.
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (2 * density);
        tabPadding = (int) (12 * density);
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        textColor = getResources().getColor(R.color.textcolor2);
        selectedTextColor = getResources().getColor(R.color.maincolor);
        indicatorPaint.setStyle(Paint.Style.FILL);
        // The bar uses the same color as the selected text.
        indicatorPaint.setColor(selectedTextColor);
    }

    public void setViewPager(ViewPager pager) {
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        // A null pager throws here. The earlier listener was removed first, so the strip never
        // listens to two pagers.
        pager.addOnPageChangeListener(pageListener);
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        currentPositionOffset = 0f;
        // The pager must already have an adapter, because the rebuild reads its count.
        notifyDataSetChanged();
    }

    /**
     * 页面事件在标签栏处理后转给这个监听。
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /**
     * @param textSizePx 标签文字大小，单位 px
     */
    public void setTextSize(int textSizePx) {
        this.tabTextSize = textSizePx;
        // Restyles existing tabs at once; tabs built later get the size from the same method
        // during the rebuild.
        updateTabStyles();
    }

    private void notifyDataSetChanged() {
        // Old tabs are removed first so child indexes restart at 0 and match page indexes.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        updateTabStyles();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab keeps its own index; the selection and scroll this causes come back
                // through PageListener.
                pager.setCurrentItem(position);
            }
        });
        // Width 0 with weight 1 splits the row's width equally among the tabs.
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // Set in px because tabTextSize is already converted.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
        }
    }

    /**
     * 让当前标签留在可见范围里。
     */
    private void scrollToChild(int position, int offset) {
        if (tabCount == 0) {
            return;
        }
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Centers the tab: in a 1080 px strip, a 360 px tab at left 720 with offset 0 scrolls
            // to 720 - 360 = 360. HorizontalScrollView clamps targets past either end.
            scrollTo(tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabCount == 0) {
            return;
        }
        View currentTab = tabsContainer.getChildAt(currentPosition);
        if (currentTab == null) {
            return;
        }
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // 滑动中的指示条在当前标签和下一个标签之间按比例移动
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            // Linear blend: offset 0.25 between tabs whose lefts are 0 and 360 puts the bar's left
            // at 90.
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        int height = getHeight();
        // The canvas already includes the scroll offset, so tab edges in content coordinates can
        // be used as they are.
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Set on every frame; while dragging back from page 2, position is 1 and the offset
            // falls toward 0.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                // Adds the same fraction of the tab width to the target, so the strip scrolls
                // along with the bar.
                scrollToChild(position, (int) (positionOffset * tab.getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            // Moving currentPosition mid-swipe would make the bar jump, so it is synced only when
            // no offset is pending.
            if (currentPositionOffset == 0f) {
                currentPosition = position;
            }
            updateTabStyles();
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Once scrolling settles, recenters on the final tab with no offset.
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
