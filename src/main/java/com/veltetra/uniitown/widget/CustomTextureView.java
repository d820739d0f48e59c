/*
 * A TextureView subclass that adds nothing: its three constructors only forward to TextureView, so
 * it behaves exactly like the platform view and can be referenced by this name in layouts.
 */
package com.veltetra.uniitown.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * 视频行里播放视频用的 TextureView；播放器拿它的 SurfaceTexture 建 Surface。
 */
public class CustomTextureView extends TextureView {

    public CustomTextureView(Context context) {
        super(context);
    }

    public CustomTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
