/**
 * Stand-in for RollPagerView's LoopPagerAdapter: a PagerAdapter whose pages repeat the real pages
 * (getView for position % getRealCount()), so the banner can keep turning in one direction.
 */
package com.jude.rollviewpager.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jude.rollviewpager.RollPagerView;

public abstract class LoopPagerAdapter extends PagerAdapter {

    // 循环用的总页数；从中间开始，两个方向都能翻很久
    private static final int LOOP_COUNT = 10000;

    /** viewPager: the banner this adapter is set on; the banner follows the adapter's changes itself. */
    public LoopPagerAdapter(RollPagerView viewPager) {
    }

    public abstract View getView(ViewGroup container, int position);

    public abstract int getRealCount();

    /** The middle position that shows real page 0. */
    public int getStartPosition() {
        int realCount = getRealCount();
        return realCount > 1 ? LOOP_COUNT / 2 - (LOOP_COUNT / 2) % realCount : 0;
    }

    @Override
    public int getCount() {
        int realCount = getRealCount();
        return realCount > 1 ? LOOP_COUNT : realCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(container, position % getRealCount());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** After notifyDataSetChanged every page is built again from the new data. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
