/*
 * Inflates a shop goods layout with a row of tabs above a list and gives every tab one shared
 * click listener. A click maps the tab's id to an index from 0 to 3, and setGoodsTab restyles the
 * tabs so only that one is highlighted. This works only while the tab ids' order matches the
 * children's order in the row. The network and result hooks take no action.
 */
package com.veltetra.uniitown.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.Result;

public class ShopGoodsFragment extends BaseFragment {
	private LinearLayout mGoodsTabs;
	private ListView mListview;
	private TabClickListener mTabClickListener;

	@Override
	protected View getFragmentView() {
		return View.inflate(context, R.layout.fragment_shop_goods, null);
	}

	@Override
	protected void initView() {
		mGoodsTabs = (LinearLayout) fragmentView.findViewById(R.id.goods_tabs);
		mListview = (ListView) fragmentView.findViewById(R.id.lv_list);

		mTabClickListener = new TabClickListener();

		// This runs after mGoodsTabs is looked up, and it gives each child of the row the same
		// listener instance.
		for (int i = 0; i < mGoodsTabs.getChildCount(); i++) {
			mGoodsTabs.getChildAt(i)
					.setOnClickListener(mTabClickListener);
		}
	}

	@Override
	protected void initNetAndData() {

	}

	private void setGoodsTab(int position) {
		for (int i = 0; i < mGoodsTabs.getChildCount(); i++) {
			// The cast assumes every child of the tab row is a TextView; any other child type
			// throws ClassCastException here.
			TextView child = (TextView) mGoodsTabs.getChildAt(i);
			// For example, position 2 gives the third child the gradient and white text, and
			// resets the other children to a white background with content-colored text.
			if (position == i) {
				child.setBackgroundResource(R.drawable.rectangle_gradient);
				child.setTextColor(getResources().getColor(R.color.white));
			} else {
				child.setBackgroundResource(R.color.white);
				child.setTextColor(getResources()
						.getColor(R.color.textcolor_content));
			}
		}
	}

	@Override
	protected void onSuccess(Result mBaseResultBean) {
	}

	@Override
	protected void onFailed() {
	}

	@Override
	protected void onError() {
	}

	@Override
	public View getScrollableView() {
		// This stays null until initView has run.
		return mListview;
	}

	class TabClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Ids other than the four tabs fall to default, so clicking them changes no styling.
			switch (v.getId()) {
			case R.id.good_tab1:
				setGoodsTab(0);
				break;
			case R.id.good_tab2:
				setGoodsTab(1);
				break;
			case R.id.good_tab3:
				setGoodsTab(2);
				break;
			case R.id.good_tab4:
				setGoodsTab(3);
				break;
			default:
				break;
			}
		}
	}
}
