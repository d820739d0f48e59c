/*
 * Shop screen with a row of image tabs above a fragment container, all inside a ScrollableLayout.
 * init wires the tab clicks and then shows the index fragment. Each tab click builds a new
 * fragment, marks its tab through setIndexTab, tells the layout's helper which fragment now
 * scrolls, and replaces the container content. The activity is registered as the scrollable
 * container first and reports the container view through getScrollableView until a fragment takes
 * over that role.
 */
package com.veltetra.uniitown.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.fragment.BaseFragment;
import com.veltetra.uniitown.fragment.ShopEventFragment;
import com.veltetra.uniitown.fragment.ShopGoodsFragment;
import com.veltetra.uniitown.fragment.ShopIndexFragment;
import com.veltetra.uniitown.fragment.ShopShangxinFragment;
import com.cpoopc.scrollablelayoutlib.ScrollableHelper;
import com.cpoopc.scrollablelayoutlib.ScrollableLayout;

public class MyShopActivity extends BaseActivity implements ScrollableHelper.ScrollableContainer {
	private LinearLayout mTabs;
	private TabClickListener mTabClickListener;
	private ScrollableLayout mScrollableLayout;
	private View mContainer;

	/**
	 * Parallel icon arrays indexed by tab position 0 to 3. setIndexTab reads them for every child
	 * of mTabs, so the tab row may hold at most four children.
	 */
	private int[] selectedIds = { R.drawable.myshop_index_selected, R.drawable.good_selecte, R.drawable.shangxin1,
			R.drawable.huodong1 };
	private int[] unSelectIds = { R.drawable.myshop_index_unselected, R.drawable.good_unselect, R.drawable.shangxin2,
			R.drawable.huodong2 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_shop);
		init();
	}

	private void init() {
		mTabs = (LinearLayout) findViewById(R.id.idex_tabs);
		initTabs();

		mScrollableLayout = (ScrollableLayout) findViewById(R.id.scroll_layout);
		// The activity is the scrollable container only until the index fragment replaces it a few
		// steps below.
		mScrollableLayout.getHelper().setCurrentScrollableContainer(this);
		mContainer = findViewById(R.id.container);

		hideSoftKeyboard();

		ShopIndexFragment fragment = new ShopIndexFragment();
		setIndexTab(0);
		// The fragment is made the scrollable container before it is attached.
		mScrollableLayout.getHelper().setCurrentScrollableContainer(fragment);
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
	}
	private void initTabs() {
		mTabClickListener = new TabClickListener();
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			mTabs.getChildAt(i).setOnClickListener(mTabClickListener);
		}
	}

	@Override
	public void onSuccess(Result result) {

	}

	@Override
	public void onFailed() {

	}

	@Override
	public void onError() {

	}

	@Override
	public View getScrollableView() {
		return mContainer;
	}

	/**
	 * Reports a fixed 20 rows and inflates a fresh item view on each call without reusing
	 * convertView.
	 */
	class ShopAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return 20;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return View.inflate(MyShopActivity.this, R.layout.item_shop_index, null);
		}
	}

	class TabClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Each of the four tab ids maps to a new fragment and a tab position from 0 to 3.
			BaseFragment fragment = null;
			switch (v.getId()) {
			case R.id.tab1:
				fragment = new ShopIndexFragment();
				setIndexTab(0);
				break;
			case R.id.tab2:
				fragment = new ShopGoodsFragment();
				setIndexTab(1);
				break;
			case R.id.tab3:
				fragment = new ShopShangxinFragment();
				setIndexTab(2);
				break;
			case R.id.tab4:
				fragment = new ShopEventFragment();
				setIndexTab(3);
				break;
			default:
				break;
			}
			// A new fragment is created on every click, so the fragment it replaces keeps no
			// state.
			mScrollableLayout.getHelper().setCurrentScrollableContainer(fragment);
			getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		}
	}

	/**
	 * Each child of mTabs must be a LinearLayout whose first child is the ImageView. For example,
	 * position 1 gives tab 1 its selected icon and tabs 0, 2 and 3 their unselected icons.
	 */
	private void setIndexTab(int position) {
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			ImageView iv = (ImageView) ((LinearLayout) mTabs.getChildAt(i)).getChildAt(0);

			if (position == i) {
				iv.setImageResource(selectedIds[i]);
			} else {
				iv.setImageResource(unSelectIds[i]);
			}
		}
	}
}
