package com.veltetra.uniitown.widget.indicator;

import android.support.v4.view.ViewPager;

/**
 * An indicator that follows the pages of a bound {@link ViewPager}.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {


	/**
	 * Binds the indicator to the pager so it follows page changes.
	 */
	void setViewPager(ViewPager view);
	
	/**
	 * Like the one-argument form, but also moves the pager to initialPosition.
	 */
	void setViewPager(ViewPager view, int initialPosition);
	
	void setCurrentItem(int item);
	
	/**
	 * Call when the pager's pages change so the indicator rebuilds.
	 */
	void notifyDataSetChanged();
	/**
	 * <p>Set a {@link android.support.v4.view.ViewPager.OnPageChangeListener} to forward {@link #onPageSelected(int)} callbacks through.</p>
	 *
	 * @param listener listener to set
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
