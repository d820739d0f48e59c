/*
 * Implements the BaseFragment hooks with no content: getFragmentView returns null, and the setup
 * and result callbacks take no action.
 */
package com.veltetra.uniitown.fragment;

import android.view.View;

import com.veltetra.uniitown.bean.Result;

public class ShopMineFragment extends BaseFragment {
    @Override
    protected View getFragmentView() {
        return null;
    }

    @Override
    protected void initView() {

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
}
