/*
 * Drives LoadMoreListView through its paging rule with an adapter whose count is the rows field,
 * laying it out by hand at 480×800 after each change since it has no window. Selecting the last
 * row and laying out must call onLoadMore once, and another full pass must not. After rows grows
 * to 60 and setLoading(true), the new end must call it again; after setLoading(false) and 90 rows,
 * it must not.
 */
package com.veltetra.uniitown.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.BaseAdapter;

import com.veltetra.uniitown.AppScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The paging rule of the lists: the next page is asked for at the end, once, and no more after "no more". */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoadMoreListViewTest {

    private int rows = 30;
    private int loads = 0;

    /**
     * The lambda reads rows at each call, so a new value shows once notifyDataSetChanged makes the
     * list ask again.
     */
    private final BaseAdapter adapter = AppScreen.plainRows(() -> rows);

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    @Test
    public void asksForTheNextPageAtTheEndOnceUntilThePageArrives() {
        LoadMoreListView listView = new LoadMoreListView(RuntimeEnvironment.getApplication(), null);
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(new LoadMoreListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        layout(listView);
        assertEquals("not at the end yet", 0, loads);

        listView.setSelection(rows - 1);
        layout(listView);
        assertEquals(1, loads);

        // requestLayout makes the next measure and layout run in full; with the same specs and no
        // request they could be skipped and the check would prove nothing.
        listView.requestLayout();
        layout(listView);
        assertEquals("still waiting for the page", 1, loads);

        rows = 60;
        adapter.notifyDataSetChanged();
        listView.setLoading(true);
        listView.setSelection(rows - 1);
        layout(listView);
        assertEquals(2, loads);

        listView.setLoading(false);
        rows = 90;
        adapter.notifyDataSetChanged();
        listView.setSelection(rows - 1);
        layout(listView);
        assertEquals("no more pages", 2, loads);
    }
}
