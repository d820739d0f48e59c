/*
 * A scrolling text item that lays out its content once at its natural width, so it does not wrap,
 * and afterwards keeps only a position. DanmakuView sets the start point, calls move with the
 * elapsed time each frame, draws it at the current position, and drops it once isOut is true.
 */
package com.veltetra.uniitown.widget.danmaku;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * 一条文字弹幕，文字里可以带图片（ImageSpan）。
 */
public class DanmakuItem implements IDanmakuItem {

    /** speedFactor 为 1 时每秒移动的距离（dp） */
    private static final float BASE_SPEED_DIP = 90f;
    private static final int DEFAULT_TEXT_SIZE_DIP = 16;

    /**
     * Built once, so text, color and size cannot change later.
     */
    private final StaticLayout layout;
    private final float speedPxPerMs;
    private float currX;
    private int currY;

    /**
     * @param textColorResId 文字颜色资源，0 为白色
     * @param textSizeInDip  文字大小（dp），0 为默认 16dp
     * @param speedFactor    速度倍数，1 为默认速度
     */
    public DanmakuItem(Context context, SpannableString content, int startX, int startY,
                       int textColorResId, int textSizeInDip, float speedFactor) {
        float density = context.getResources().getDisplayMetrics().density;
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setColor(textColorResId == 0 ? Color.WHITE : context.getResources().getColor(textColorResId));
        paint.setTextSize((textSizeInDip == 0 ? DEFAULT_TEXT_SIZE_DIP : textSizeInDip) * density);
        // 阴影让白字在浅色背景上也看得清
        paint.setShadowLayer(2 * density, density, density, Color.BLACK);
        // Ceil keeps the whole desired width so the layout does not push the last glyph onto a new
        // line.
        int width = (int) Math.ceil(Layout.getDesiredWidth(content, paint));
        layout = new StaticLayout(content, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        // Example: density 2 and speedFactor 1 give 90 * 2 / 1000 = 0.18 px per ms, which is 180
        // px per second.
        speedPxPerMs = BASE_SPEED_DIP * density * speedFactor / 1000f;
        currX = startX;
        // DanmakuView overwrites these with setStartPosition when it launches the item.
        currY = startY;
    }

    @Override
    public void setStartPosition(int x, int y) {
        currX = x;
        currY = y;
    }

    @Override
    public void move(long elapsedMillis) {
        // A float position keeps sub-pixel progress; a 16 ms frame at 0.18 px per ms moves 2.88
        // px.
        currX -= speedPxPerMs * elapsedMillis;
    }

    @Override
    public void doDraw(Canvas canvas) {
        canvas.save();
        // currY is the layout's top edge, so the text draws downward from it.
        canvas.translate(currX, currY);
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public float getCurrX() {
        return currX;
    }

    @Override
    public int getWidth() {
        return layout.getWidth();
    }

    @Override
    public int getHeight() {
        return layout.getHeight();
    }

    @Override
    public boolean isOut() {
        // True only once the right edge is left of x 0, so partly visible items keep drawing.
        return currX + getWidth() < 0;
    }
}
