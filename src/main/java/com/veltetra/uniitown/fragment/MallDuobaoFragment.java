/*
 * Supplies a page whose whole view is a TextView built in code with a fixed label. Its init and
 * network callbacks are all empty, so it loads no data and reacts to no results.
 */
package com.veltetra.uniitown.fragment;

import android.view.View;
import android.widget.TextView;

import com.veltetra.uniitown.bean.Result;

public class MallDuobaoFragment extends BaseFragment{

    @Override
    protected View getFragmentView() {
        TextView v = new TextView(context);
        v.setText("Fragment3");
        return v;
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
