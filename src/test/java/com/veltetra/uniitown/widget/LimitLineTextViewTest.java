/*
 * Hands a fresh LimitLineTextView a 全部 toggle and an ItemSpreadBean filled as an earlier row would
 * have left it: 6 lines, 300 px open, 151 px closed. No layout pass runs, so the height must come
 * from the bean. It must be 151 at once, then 300 with the label 收起 after one click on the toggle.
 */
package com.veltetra.uniitown.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veltetra.uniitown.bean.ItemSpreadBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A collapsed text of more than three lines: its 全部 toggle spreads it. */
@RunWith(RobolectricTestRunner.class)
public class LimitLineTextViewTest {

    @Test
    public void aNewRowOfAMeasuredItemSpreadsOnATap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the item's heights were measured when an earlier row showed it
        ItemSpreadBean item = new ItemSpreadBean();
        item.setLines(6);
        item.setMaxHeight(300);
        item.setMinHeight(151);
        FrameLayout row = new FrameLayout(activity);
        LimitLineTextView text = new LimitLineTextView(activity);
        // Added to a parent first: a view with no parent and no setLayoutParams call has null
        // layout params, and the asserts read their height.
        row.addView(text);
        TextView toggle = new TextView(activity);
        toggle.setText("全部");
        text.setSpreadView(toggle, item);
        assertEquals(151, text.getLayoutParams().height);

        toggle.performClick();
        assertEquals("收起", toggle.getText().toString());
        assertEquals(300, text.getLayoutParams().height);
    }
}
