/*
 * Reuses all of DialogView_Top's show and dismiss logic and changes only the sign of the slide
 * offset.
 */
package com.veltetra.uniitown.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 底部弹出的全屏浮层，DialogView_Top 的底部版本：show() 时内容从屏幕下方升起，dismiss() 时整体退回下方并隐藏。
 */
public class DialogView_Bottom extends DialogView_Top {

    public DialogView_Bottom(Context context) {
        super(context);
    }

    public DialogView_Bottom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int side() {
        // A positive sign turns the drop height into a downward offset, so content rises from
        // below and the layer sinks on dismiss.
        return 1;
    }
}
