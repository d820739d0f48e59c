/*
 * Builds a PullToRefreshLayout around a three-column PullableGridView with a minimum count of 9
 * and an adapter whose count is the cells field. It lays the layout out at 480×800 and drags up
 * from y 700 to 300 in 200 px steps. With 9 cells, a full page, one onLoadMore is expected right
 * after the finger lifts; with 5, below the minimum, none is.
 */
package com.veltetra.uniitown.widget.pulltorefresh;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.veltetra.uniitown.AppScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The online-members grid: pulling up at the end of a full page asks for the next page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PullToRefreshLayoutTest {

    /**
     * Read by the adapter's lambda; a test sets it before build() so that the first layout already
     * sees it.
     */
    private int cells = 9;
    private int loads = 0;
    private PullToRefreshLayout layout;

    private void build() {
        PullableGridView grid = new PullableGridView(RuntimeEnvironment.getApplication(), null);
        grid.setNumColumns(3);
        grid.setMinCount(9);
        grid.setAdapter(AppScreen.plainRows(() -> cells));
        layout = new PullToRefreshLayout(RuntimeEnvironment.getApplication(), null);
        // as the layout inflater does: the grid is the child, then inflation finishes
        layout.addView(grid);
        layout.onFinishInflate();
        layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                loads++;
            }
        });
        // The layout has no window, so this hand-made pass is the only layout it gets; without it
        // the grid would create no rows to be at the end of.
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);
    }

    private void pullUp() {
        float[] ys = {700, 500, 300};
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            MotionEvent event = MotionEvent.obtain(now, now, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, ys[i], 0);
            layout.dispatchTouchEvent(event);
            event.recycle();
        }
        // UP at the last MOVE's y ends the drag; no looper idling follows, so the load must be
        // asked for during dispatch itself.
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 300, 0);
        layout.dispatchTouchEvent(up);
        up.recycle();
    }

    @Test
    public void pullingUpAtTheEndOfAFullPageLoadsMore() {
        build();
        pullUp();
        assertEquals(1, loads);
    }

    @Test
    public void aShortPageIsTheLast() {
        cells = 5;
        build();
        pullUp();
        assertEquals(0, loads);
    }
}
