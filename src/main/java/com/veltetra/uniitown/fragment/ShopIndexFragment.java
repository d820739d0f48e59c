/*
 * Inflates the shop index layout and exposes its expandable list as the fragment's scrollable
 * view. The data hook and the result callbacks take no action.
 */
package com.veltetra.uniitown.fragment;

import android.view.View;
import android.widget.ExpandableListView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.Result;

public class ShopIndexFragment extends BaseFragment {
	private ExpandableListView mListview;

	@Override
	protected View getFragmentView() {
		return View.inflate(context, R.layout.fragment_shop_index, null);
	}

	@Override
	protected void initView() {
		mListview = (ExpandableListView) fragmentView.findViewById(R.id.lv_list);
	}

	@Override
	protected void initNetAndData() {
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
		// mListview is assigned only in initView, so this returns null if it is called earlier.
		return mListview;
	}

}
