/*
 * Builds its view in code as a single TextView that shows the class name, rather than inflating a
 * layout. The setup and result hooks take no action.
 */
package com.veltetra.uniitown.fragment;

import android.view.View;
import android.widget.TextView;

import com.veltetra.uniitown.bean.Result;

public class ShopShangxinFragment extends BaseFragment {
    @Override
    protected View getFragmentView() {
        // context must already be set when this runs, because the TextView is created from it.
        TextView textView = new TextView(context);
        textView.setText("ShopShangxinFragment");
        return textView;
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
