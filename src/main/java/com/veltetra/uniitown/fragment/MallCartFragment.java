/*
 * Shows the cart layout, and on each tap of the menu dot inflates a new popup and drops it below
 * the dot. The data and network hooks are all empty, so the screen loads and shows no data of its
 * own.
 */
package com.veltetra.uniitown.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.widget.PopupMyShop;

/**
 * @title：购物车fragment
 */
public class MallCartFragment extends BaseFragment {
    private View mMenuDot;

    @Override
    protected View getFragmentView() {
        return View.inflate(context, R.layout.cart_myshop,null);
    }

    @Override
    protected void initView() {
        mMenuDot = fragmentView.findViewById(R.id.iv_menu_dot);
        mMenuDot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                View view = LayoutInflater.from(context).inflate(R.layout.pop_home, null);
                PopupMyShop popupMyShop = new PopupMyShop(context, view);
                // The y offset of -30 pixels raises the popup so it overlaps the dot's lower edge.
                popupMyShop.showAsDropDown(mMenuDot, 0, -30);
            }
        });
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
