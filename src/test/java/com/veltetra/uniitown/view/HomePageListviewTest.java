/*
 * Nests a HomePageListview two FrameLayouts deep in an activity and checks that a
 * requestDisallowInterceptTouchEvent(true) reaches the outer one once the looper has run the
 * pending work. The list is made with the three-argument constructor and no attributes.
 */
package com.veltetra.uniitown.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home list made with a style asks the layout around it to leave its touches alone. */
@RunWith(RobolectricTestRunner.class)
public class HomePageListviewTest {

    private boolean asked = false;

    @Test
    public void madeWithAStyleItAsksItsParentsOnceShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout outer = new FrameLayout(activity) {
            @Override
            public void requestDisallowInterceptTouchEvent(boolean disallow) {
                // A ViewGroup forwards this call to its own parent, so a request from the list
                // arrives here through inner; only the last value is kept.
                asked = disallow;
                super.requestDisallowInterceptTouchEvent(disallow);
            }
        };
        FrameLayout inner = new FrameLayout(activity);
        outer.addView(inner);
        inner.addView(new HomePageListview(activity, null, 0));
        activity.setContentView(outer);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(asked);
    }
}
