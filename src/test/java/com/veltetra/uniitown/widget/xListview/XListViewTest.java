/*
 * Gives XListView an adapter whose count is the rows field and a listener that counts refreshes
 * and loads; setUp lays it out at 480×800 by hand, as it has no window. One test selects past the
 * last data row and lays out again, expecting one onLoadMore until stopLoadMore is called and new
 * rows come. The other sends raw pulls down and expects only the long one to refresh.
 */
package com.veltetra.uniitown.widget.xListview;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;

import com.veltetra.uniitown.AppScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The profile and purse lists: pull down refreshes, reaching the end loads the next page once. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class XListViewTest {

    private int rows = 30;
    private int refreshes = 0;
    private int loads = 0;
    private XListView listView;

    private final BaseAdapter adapter = AppScreen.plainRows(() -> rows);

    @Before
    public void setUp() {
        listView = new XListView(RuntimeEnvironment.getApplication(), null);
        listView.setAdapter(adapter);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        layout();
    }

    private void layout() {
        listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 480, 800);
    }

    /**
     * Every event gets a fresh down and event time at x 100; only the action and y vary, so a pull
     * is sent as DOWN, then MOVEs, then UP.
     */
    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        listView.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void reachingTheEndLoadsTheNextPageOnceUntilStopped() {
        assertEquals(0, loads);

        listView.setSelection(rows);
        layout();
        assertEquals(1, loads);

        // requestLayout forces the next pass to run in full; with the same specs and no request it
        // could be skipped.
        listView.requestLayout();
        layout();
        assertEquals("still loading", 1, loads);

        listView.stopLoadMore();
        rows = 60;
        adapter.notifyDataSetChanged();
        listView.setSelection(rows);
        layout();
        assertEquals(2, loads);
    }

    @Test
    public void pullingDownFarEnoughRefreshes() {
        touch(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_MOVE, 20);
        touch(MotionEvent.ACTION_UP, 20);
        assertEquals("a short pull does not refresh", 0, refreshes);

        // The second pull goes from 10 to 400 in two MOVEs, 390 px against the first pull's 10.
        touch(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_MOVE, 200);
        touch(MotionEvent.ACTION_MOVE, 400);
        touch(MotionEvent.ACTION_UP, 400);
        assertEquals(1, refreshes);
    }
}
