/*
 * A view that plays scrolling items by redrawing itself every animation frame while it has work.
 * onDraw advances each showing item by the frame time, removes those that have left, optionally
 * requeues them, then fills free lanes from the waiting queue. The two lists and lastInLane are
 * reached from other threads and are only touched under lock. The frame loop stops when both lists
 * are empty and restarts on the next invalidate.
 */
package com.veltetra.uniitown.widget.danmaku;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 弹幕区：按高度分成若干行，等待中的弹幕依次从右边进场向左飘，前一条离开右边一段距离后同一行才进下一条。
 * setInfinitScroll(true) 时飘出左边的弹幕重新排到队尾，循环播放。
 * addItemToHead 可以在任意线程调用。
 */
public class DanmakuView extends View {

    private static final int LANE_HEIGHT_DIP = 40;
    private static final int ITEM_GAP_DIP = 20;
    /** 两帧之间最多按这么长时间移动，避免暂停后跳一大段 */
    private static final long MAX_FRAME_MILLIS = 100;

    private final Object lock = new Object();
    private final LinkedList<IDanmakuItem> waitingItems = new LinkedList<IDanmakuItem>();
    private final List<IDanmakuItem> showingItems = new ArrayList<IDanmakuItem>();
    /**
     * Last item launched into each lane, used to test whether that lane has room; reallocated
     * whenever the lane count changes.
     */
    private IDanmakuItem[] lastInLane = new IDanmakuItem[0];
    private boolean infinitScroll = false;
    /**
     * Until show is called, onDraw draws nothing, and items neither move nor launch.
     */
    private boolean showing = false;
    private long lastFrameTime = 0;
    private int laneHeight;
    private int itemGap;

    public DanmakuView(Context context) {
        super(context);
        init();
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        laneHeight = (int) (LANE_HEIGHT_DIP * density);
        itemGap = (int) (ITEM_GAP_DIP * density);
    }

    /** 开始（继续）播放 */
    public void show() {
        showing = true;
        // Zero marks the next frame as the first, so time spent paused does not move items.
        lastFrameTime = 0;
        invalidate();
    }

    /** 清空所有弹幕 */
    public void clear() {
        synchronized (lock) {
            waitingItems.clear();
            showingItems.clear();
            // An empty array frees every lane; it is rebuilt at the right size on the next launch.
            lastInLane = new IDanmakuItem[0];
        }
        invalidate();
    }

    public void setInfinitScroll(boolean infinitScroll) {
        this.infinitScroll = infinitScroll;
    }

    /** 插到等待队列最前面，下一个进场 */
    public void addItemToHead(IDanmakuItem item) {
        synchronized (lock) {
            waitingItems.addFirst(item);
        }
        // postInvalidate, not invalidate, because this may run off the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showing) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // Example: frames 16 ms apart move items 16 ms' worth; a 500 ms gap is capped at 100.
        long elapsed = lastFrameTime == 0 ? 0 : Math.min(now - lastFrameTime, MAX_FRAME_MILLIS);
        lastFrameTime = now;
        boolean more;
        synchronized (lock) {
            Iterator<IDanmakuItem> it = showingItems.iterator();
            while (it.hasNext()) {
                IDanmakuItem item = it.next();
                item.move(elapsed);
                if (item.isOut()) {
                    it.remove();
                    if (infinitScroll) {
                        // Requeued at the tail, behind items still waiting.
                        waitingItems.addLast(item);
                    }
                } else {
                    // Moving and drawing happen in one pass; items launched below are first drawn
                    // on the next frame.
                    item.doDraw(canvas);
                }
            }
            launchWaitingItems();
            more = !showingItems.isEmpty() || !waitingItems.isEmpty();
        }
        if (more) {
            // Requesting the next frame from here is what keeps the animation running.
            postInvalidateOnAnimation();
        } else {
            // Reset so the idle time before the next item arrives is not counted as movement.
            lastFrameTime = 0;
        }
    }

    /** 给每一行空出来的位置放一条等待中的弹幕 */
    private void launchWaitingItems() {
        int width = getWidth();
        // The division rounds down: 130 px with 40 px lanes gives 3 lanes, and a shorter view
        // still gets 1.
        int lanes = Math.max(1, getHeight() / laneHeight);
        if (lastInLane.length != lanes) {
            lastInLane = new IDanmakuItem[lanes];
        }
        // At most one item per lane per frame, stopping early once the queue is empty.
        for (int i = 0; i < lanes && !waitingItems.isEmpty(); i++) {
            IDanmakuItem last = lastInLane[i];
            // Free if the lane never had an item, its last item is gone, or that item's right edge
            // plus the gap is left of the view's edge. With width 1080 and gap 20, an item at 920
            // with width 150 gives 1090, so the lane waits.
            boolean free = last == null || !showingItems.contains(last)
                    || last.getCurrX() + last.getWidth() + itemGap < width;
            if (free) {
                IDanmakuItem item = waitingItems.removeFirst();
                // Starts at the right edge and is centered in its lane: lane 2 with 80 px lanes
                // and a 40 px tall item gives y 160 + 20 = 180.
                item.setStartPosition(width, i * laneHeight + (laneHeight - item.getHeight()) / 2);
                showingItems.add(item);
                lastInLane[i] = item;
            }
        }
    }
}
