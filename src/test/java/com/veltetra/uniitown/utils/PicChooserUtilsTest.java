/*
 * Runs the picture library chooser against the server's library route, with that route wrapped so
 * the test records each page number asked for and can make a request fail. It checks that a failed
 * page is asked for again on the next scroll and that reopening the chooser starts again at page
 * 1. The original route is restored afterwards.
 */
package com.veltetra.uniitown.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import com.veltetra.uniitown.AppScreen;
import com.veltetra.uniitown.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import portal.PortalServer;

/** The server's picture library in its chooser: a scroll to the end loads the next page. */
@RunWith(RobolectricTestRunner.class)
public class PicChooserUtilsTest {
    private static final String LIBRARY = "api/circle/chanlimg/list";
    /**
     * The server handler adds to this list on its own thread while the test reads it, so a
     * copy-on-write list is used.
     */
    private final List<Integer> pages = new CopyOnWriteArrayList<>();
    /**
     * Written by the test thread and read by the server thread, so it is volatile.
     */
    private volatile boolean down = false;

    @Test
    public void aFailedPageIsAskedAgainAndTheChooserOpensAgainAtTheFirst() throws Exception {
        PortalServer.start();
        // Keeps the original route, both to pass requests on to it and to put it back afterwards.
        PortalServer.Route library = PortalServer.route(LIBRARY);
        PortalServer.route(LIBRARY, body -> {
            pages.add(body.get("pageNum").getAsInt());
            if (down) {
                // Any exception in the handler makes the request fail, and the chooser answers
                // with its network-error toast.
                throw new IllegalStateException("the library is down");
            }
            return library.answer(body);
        });
        try {
            PicChooserUtils chooser = new PicChooserUtils(Robolectric.buildActivity(Activity.class).setup().get());
            chooser.show();
            GridView grid = AppScreen.find(R.id.gridview);
            // The first page has 3 pictures.
            assertTrue(AppScreen.waitFor(() -> grid.getCount() == 3, 3000));
            down = true;
            // Dragging the grid asks for page 2, which fails while down is set.
            AppScreen.drag(grid, 60, 10);
            assertTrue(AppScreen.toastSays("网络异常"));
            down = false;
            AppScreen.drag(grid, 60, 10);
            // The retry asks for page 2 again, so the list is now [1, 2, 2].
            assertTrue(AppScreen.waitFor(() -> pages.size() == 3, 3000));
            chooser.dissmiss();
            chooser.show();
            // Reopening asks for page 1 again, and the grid is back to its 3 pictures.
            assertTrue(AppScreen.waitFor(() -> pages.size() == 4 && grid.getCount() == 3, 3000));
            assertEquals(Arrays.asList(1, 2, 2, 1), pages);
        } finally {
            // Restored in finally, so other tests find the original route even when this one
            // fails.
            PortalServer.route(LIBRARY, library);
        }
    }
}
