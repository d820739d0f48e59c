/*
 * A PopupWindow around a given content view, sized to that content and focusable so it receives
 * the back key.
 */
package com.veltetra.uniitown.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 商城右上角的弹出菜单：内容由调用方给出，点外面或返回键关闭。
 */
public class PopupMyShop extends PopupWindow {

    public PopupMyShop(Context context, View contentView) {
        super(context);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // 有背景时点外面才会关闭；背景透明，外观由内容布局决定
        setBackgroundDrawable(new ColorDrawable(0));
    }
}
