/*
 * Shows one TextView holding the class name; view setup, loading and every request callback are
 * left empty, so it never requests or shows data.
 */
package com.veltetra.uniitown.fragment;

import android.view.View;
import android.widget.TextView;

import com.veltetra.uniitown.bean.Result;

public class ShopEventFragment extends BaseFragment {

	@Override
	protected View getFragmentView() {
		TextView textView = new TextView(context);
		textView.setText("ShopEventFragment");
		return textView;
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void initNetAndData() {
		
	}

	@Override
	protected void onSuccess(Result result) {
		
	}

	@Override
	protected void onFailed() {
		
	}

	@Override
	protected void onError() {
		
	}

}
