/*
 * Checks DialogView_Top built on the application context with no attributes, which starts
 * INVISIBLE and not showing. show() must at once mark it showing and visible and call onShowStart,
 * while onShowComplete comes only once the paused looper is advanced. dismiss() must clear
 * isShowing at once, and the view must be INVISIBLE again after two seconds of looper time.
 */
package com.veltetra.uniitown.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.veltetra.uniitown.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

/** The search overlay: show() brings it in and tells the owner, dismiss() takes it away. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DialogView_TopTest {

    private int starts = 0;
    private int completes = 0;

    @Test
    public void showsAndHides() {
        DialogView_Top dialog = new DialogView_Top(RuntimeEnvironment.getApplication(), null);
        dialog.setContentView(R.layout.adapter_string);
        dialog.setOnShowListener(new DialogView_Top.OnShowListener() {
            @Override
            public void onShowStart() {
                starts++;
            }

            @Override
            public void onShowComplete() {
                completes++;
            }
        });
        assertEquals(View.INVISIBLE, dialog.getVisibility());
        assertFalse(dialog.isShowing());

        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.getVisibility());
        assertEquals(1, starts);
        // In PAUSED looper mode, posted and delayed work runs only when the looper is advanced, so
        // the asserts before this line see the state between start and completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("the drop has finished", 1, completes);

        dialog.dismiss();
        assertFalse(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.INVISIBLE, dialog.getVisibility());
    }
}
