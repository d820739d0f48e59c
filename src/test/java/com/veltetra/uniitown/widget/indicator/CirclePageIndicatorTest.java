/*
 * Ties a CirclePageIndicator to a ViewPager of three blank pages and measures and lays it out at
 * 300×40 by hand. It then calls onDraw directly on a canvas that only records each circle's x. The
 * test expects one circle per page followed by one more for the current page, and after each
 * setCurrentItem the highlighted dot must match the pager's page.
 */
package com.veltetra.uniitown.widget.indicator;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

/** The banner dots follow the pager: the highlighted dot is the one of the current page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CirclePageIndicatorTest {

    /** Records the centres of the circles drawn, in order; the last one is the current page's dot. */
    private static class CircleRecorder extends Canvas {
        final List<Float> xs = new ArrayList<>();

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            // Only cx is kept, so dots are told apart by their x alone.
            xs.add(cx);
        }
    }

    /** Index of the page dot that the highlighted dot covers. */
    private static int currentDot(CirclePageIndicator indicator, int pages) {
        CircleRecorder canvas = new CircleRecorder();
        indicator.onDraw(canvas);
        assertEquals(pages + 1, canvas.xs.size());
        // indexOf returns the first equal x, so the highlight, drawn last at index pages, maps to
        // the page dot at the same place: with three pages and page 2 current, xs[3] equals xs[2]
        // and 2 comes back. Float.equals compares exactly. If no page dot matches, indexOf finds
        // the highlight itself and returns pages, which fails the assert.
        return canvas.xs.indexOf(canvas.xs.get(pages));
    }

    @Test
    public void highlightsThePagerCurrentPage() {
        Context context = RuntimeEnvironment.getApplication();
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        CirclePageIndicator indicator = new CirclePageIndicator(context, null);
        indicator.setViewPager(pager);
        indicator.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        indicator.layout(0, 0, 300, 40);

        assertEquals(0, currentDot(indicator, 3));

        pager.setCurrentItem(2);
        assertEquals(2, currentDot(indicator, 3));

        pager.setCurrentItem(1);
        assertEquals(1, currentDot(indicator, 3));
    }
}
