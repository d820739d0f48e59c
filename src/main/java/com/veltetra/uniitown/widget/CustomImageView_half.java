/*
 * An ImageView that lets normal ImageView measurement choose its width, then forces its height to
 * half that width, whatever the height spec or image.
 */
package com.veltetra.uniitown.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 高度是宽度一半的 ImageView（2:1 的横幅图）。
 */
public class CustomImageView_half extends ImageView {

    public CustomImageView_half(Context context) {
        super(context);
    }

    public CustomImageView_half(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView_half(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Integer division rounds down, so a measured width of 301 px gives a height of 150.
        setMeasuredDimension(width, width / 2);
    }
}
