/*
 * The contract DanmakuView drives each frame: place the item, advance it by elapsed time, draw it,
 * report its size, and say whether it has left the view.
 */
package com.veltetra.uniitown.widget.danmaku;

import android.graphics.Canvas;

/**
 * DanmakuView 里的一条弹幕：从起点向左移动，移出左边后结束。
 */
public interface IDanmakuItem {

    /** 放到起点（弹幕进场时由 DanmakuView 设置） */
    void setStartPosition(int x, int y);

    /** 按经过的时间向左移动 */
    void move(long elapsedMillis);

    void doDraw(Canvas canvas);

    float getCurrX();

    int getWidth();

    int getHeight();

    /** 已经完全移出左边 */
    boolean isOut();
}
