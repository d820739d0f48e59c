/*
 * Launches the app through AppScreen, gives it two seconds to settle, then prints every text on
 * screen and saves a screenshot under target. It only prints and saves; it asserts nothing about
 * the screen.
 */
package com.veltetra.uniitown;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: launches the app the way Android does, with Robolectric as the host, then prints the
 * texts on screen and writes a screenshot to target/start.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        AppScreen.launch();
        // The condition never holds, so this always waits the full 2000 ms and lets start-up work
        // finish before the screen is read.
        AppScreen.waitFor(() -> false, 2000);
        System.out.println("== On screen:");
        for (String text : AppScreen.texts()) {
            System.out.println(text);
        }
        // The path is relative to the working directory, so the file ends up under that
        // directory's target folder.
        File shot = new File("target/start.png");
        AppScreen.screenshot(shot);
        System.out.println("== Screenshot: " + shot.getAbsolutePath());
    }
}
