/*
 * A pull-to-refresh container that also starts load-more for an attached ListView or GridView.
 * dispatchTouchEvent records the raw Y of each press and release. On release, and for a ListView
 * also when a scroll or fling begins, an upward swipe with the last item visible calls
 * setLoading(true). That call reveals the footer and notifies the load-more listener. The footer
 * is hidden by a negative bottom padding equal to its measured height, and a scroll callback keeps
 * a tab header pinned under the title bar.
 */
package com.veltetra.uniitown.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.GridView;
import android.widget.ListView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.utils.ScreenUtils;
import com.veltetra.uniitown.utils.ToastUtils;

public class CustomeSwipeRefreshLayout extends SwipeRefreshLayout implements OnScrollListener{

	private boolean isLoading = false;
	private int preSize = 0;
	private int minLen;
	private float downY;
	private float upY;
	private ListView listView;
	private GridView gridView;
	private View footView;
	private int measuredHeight;
	private OnLoadingMoreListener onLoadingMoreListener;
	
	public CustomeSwipeRefreshLayout(Context context) {
		super(context);
	}
	
	/**
	 * Only this constructor calls init, so the footer and the -20 threshold exist only for views
	 * built with layout attributes; the other constructor leaves minLen at 0.
	 */
	public CustomeSwipeRefreshLayout(Context context,AttributeSet arrts) {
		super(context, arrts);
		init(context);
	}
	
	private void init(Context context) {
		minLen = -20;
		footView = View.inflate(context, R.layout.footview, null);
		// Measuring with unspecified specs gives the footer's natural height, which later serves
		// as the negative padding that hides it.
		footView.measure(0, 0);
		measuredHeight = footView.getMeasuredHeight();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			break;
			
		case MotionEvent.ACTION_MOVE:
			break;
			
		case MotionEvent.ACTION_UP:
			upY = ev.getRawY();
			handleLoadmore();
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	private void handleLoadmore() {
		if (isUp()&&isLastPosition()) {
			setLoading(true);
		}
	}	
	
	/**
	 * Passing true also fires onLoadingMore, so after a load finishes, code must pass false to
	 * hide the footer again. Passing false never notifies.
	 */
	public void setLoading(boolean isLoading){
		this.isLoading= isLoading;
		if (this.isLoading) {
			if (listView!=null) {
				footView.setPadding(0, 0, 0, 0);
				listView.setSelection(listView.getLastVisiblePosition());
			}else if (gridView!=null) {
				footView.setPadding(0, 0, 0, 0);
			}
		}else {
			if (listView!=null) {
				footView.setPadding(0, 0, 0, -measuredHeight);
			}else if (gridView!=null) {
				footView.setPadding(0, 0, 0, -measuredHeight);
			}
		}
		if (onLoadingMoreListener!=null) {
			if (isLoading) {
				onLoadingMoreListener.onLoadingMore();
			}
		}
	}
	
	public boolean getLoading(){
		return isLoading;
	}
	
	private boolean isUp() {
		// Raw Y grows downward, so a release more than 20 px above the press counts as an upward
		// swipe. Example: down at 800 and up at 700 gives -100, which is below -20.
		if (upY-downY < minLen) {
			return true;
		}
		return false;
	}

	public int getPreSize() {
		return preSize;
	}

	public void setPreSize(int preSize) {
		this.preSize = preSize;
	}

	private boolean isLastPosition(){
		if (listView != null) {
			if (listView.getAdapter()!=null) {
				if (listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1 && !isLoading) {
					// preSize only grows here. With 20 items the last index is 19: the first hit
					// moves preSize from 0 to 19 and loads. If the count is still 20 next time,
					// the toast shows and nothing loads. Lowering preSize is left to setPreSize.
					if (preSize < listView.getAdapter().getCount()-1) {
						preSize = listView.getAdapter().getCount()-1;
					}else {
						ToastUtils.showToast("没有更多数据");
						return false;
					}
					return true;
				}
			}
		} else if (gridView != null) {
			if (gridView.getAdapter() != null) {
				if (gridView.getLastVisiblePosition() == gridView.getAdapter().getCount() - 1 && !isLoading) {
					if (preSize < gridView.getAdapter().getCount()-1) {
						preSize = gridView.getAdapter().getCount()-1;
					}else {
						ToastUtils.showToast("没有更多数据");
						return false;
					}
					return true;
				}
			}
		}
		return false;
	}
	
	public void setListView(ListView listView){
		listView.addFooterView(footView);
		footView.setPadding(0, 0, 0, -measuredHeight);
		this.listView = listView;
		this.listView.setOnScrollListener(this);
	}
	
	/**
	 * The given footer replaces the inflated one, but it is neither added to the grid nor given a
	 * scroll listener here, so for grids loading starts only from the touch-release path.
	 */
	public void setGridView(GridView gridView,View footView) {
		this.footView = footView;
		this.footView.measure(0, 0);
		measuredHeight = this.footView.getMeasuredHeight();
		this.footView.setPadding(0, 0, 0, -measuredHeight);
		this.gridView = gridView;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		setFloat(firstVisibleItem);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		System.out.println("onScrollStateChanged     "+scrollState);
		// isUp compares the press of the current gesture with the last release that
		// dispatchTouchEvent stored.
		if ((scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState== OnScrollListener.SCROLL_STATE_FLING) 
				&& isUp() && isLastPosition())
		{
			setLoading(true);
		}
	}
	
	public interface OnLoadingMoreListener{
		public void onLoadingMore();
	}
	
	public void setOnLoadingMoreListener(OnLoadingMoreListener onLoadingMoreListener){
		this.onLoadingMoreListener = onLoadingMoreListener;
	}
	
	private View mTabHolder;
	private View mTabHead;
	private View mTitleBar;
	public void setFloatTab(View mTabHolder,View mTabHead,View mTitleBar){
		this.mTabHolder = mTabHolder;
		this.mTabHead = mTabHead;
		this.mTitleBar = mTitleBar;
	}
	
	private void setFloat(int firstVisibleItem){
		if(mTabHead == null || mTabHolder == null){
			return ;
		}
		// Once the first row has scrolled away, the header sits at its laid-out position;
		// otherwise it follows the placeholder. Example: a placeholder at window y 400, a status
		// bar of 50 and a title bar of 100 give a translation of 250. mTitleBar is read without a
		// null check.
		if (firstVisibleItem >= 1) {
			mTabHead.setTranslationY(0);
		} else {
			if(mTabHolder != null){
				int locations[] = new int[2];
				mTabHolder.getLocationInWindow(locations);
				mTabHead.setTranslationY(locations[1] - ScreenUtils.getStatusHeight(getContext()) - mTitleBar.getHeight());
			}
		}
	}
}
