/*
 * Opens CommentActivity with a post id and title in its extras. It checks that the screen hosts a
 * visible CommentFragment, passes the id on as a fragment argument, and shows both sort tabs.
 */
package com.veltetra.uniitown.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.veltetra.uniitown.AppScreen;
import com.veltetra.uniitown.fragment.CommentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The comment screen of a post hosts CommentFragment with the post's id. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {
    @Test
    public void showsTheCommentsOfThePost() {
        // The id is passed as a string; the fragment has to receive the same string.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("id", "42").putExtra("title", "读书会");
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        AppScreen.idle();
        // The fragment is looked up by the tag the activity gives it when it adds the fragment.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("category_content");
        assertTrue(fragment instanceof CommentFragment);
        assertTrue(fragment.isVisible());
        assertEquals("42", fragment.getArguments().getString("id"));
        // Both sort tabs have to be on screen once the fragment is visible.
        assertTrue(AppScreen.texts().containsAll(java.util.Arrays.asList("最新", "最热")));
    }
}
