/*
 * Starts the app from its launcher intent with nobody logged in. It checks that the first activity
 * is MainActivity and that it shows the login title and the login view.
 */
package com.veltetra.uniitown;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veltetra.uniitown.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app starts from the manifest's launcher intent and, with nobody logged in, asks for a login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherStartsMainActivityWithTheLoginDialog() throws Exception {
        // The launch has to come first, because the text and view checks below read the screen it
        // leaves behind.
        Activity activity = AppScreen.launch().get();
        assertTrue(activity instanceof MainActivity);
        assertTrue(AppScreen.texts().contains("登录有粒糖"));
        assertNotNull(AppScreen.find(R.id.tv_login));
    }
}
