/*
 * Shows one dialog of each of the four types on an activity built by Robolectric, each with a
 * listener whose onShow bumps one shared counter and whose onDismiss does nothing. All four show()
 * calls run before the main looper is drained. A listener may therefore be called at once or from
 * a posted message, and either way the test expects exactly four calls in total.
 */
package com.veltetra.uniitown.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The full-screen dialogs tell their owner's listener that they show. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * Shared by all four listeners and back at 0 for each test, since JUnit makes a new instance
     * for every test method.
     */
    private int shown = 0;

    @Test
    public void eachDialogTellsItsListenerItShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogBottom bottom = new DialogBottom(activity);
        bottom.setOnShowOrDismissListener(new DialogBottom.OnShowOrDismissListener() {
            public void onShow() { shown++; }
            public void onDismiss() { }
        });
        bottom.show();
        DialogBottom_TO share = new DialogBottom_TO(activity);
        share.setOnShowOrDismissListener(new DialogBottom_TO.OnShowOrDismissListener() {
            public void onShow() { shown++; }
            public void onDismiss() { }
        });
        share.show();
        DialogCenter center = new DialogCenter(activity);
        center.setOnShowOrDismissListener(new DialogCenter.OnShowOrDismissListener() {
            public void onShow() { shown++; }
            public void onDismiss() { }
        });
        center.show();
        DialogTop top = new DialogTop(activity);
        top.setOnShowOrDismissListener(new DialogTop.OnShowOrDismissListener() {
            public void onShow() { shown++; }
            public void onDismiss() { }
        });
        top.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, shown);
    }
}
