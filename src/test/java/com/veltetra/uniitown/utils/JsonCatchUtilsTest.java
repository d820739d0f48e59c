/*
 * Saves JSON answers under two keys, one a plain name and one a full address, then checks that
 * each key reads back its own answer.
 */
package com.veltetra.uniitown.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Answers kept on the device, one for each address. */
@RunWith(RobolectricTestRunner.class)
public class JsonCatchUtilsTest {

    /**
     * Saving may finish later, so this polls up to 300 times 10 ms, about 3 s, until the answer
     * reads back, then checks it once more.
     */
    private static boolean kept(Context context, String url, String json) throws InterruptedException {
        JsonCatchUtils.saveToLoacal(context, url, json);
        for (int i = 0; i < 300 && !json.equals(JsonCatchUtils.readFromLocal(url, context)); i++) {
            Thread.sleep(10);
        }
        return json.equals(JsonCatchUtils.readFromLocal(url, context));
    }

    @Test
    public void eachAddressReadsBackItsOwnAnswer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(kept(context, "mainactivity_search_content_detail", "{\"status\":1,\"data\":\"categories\"}"));
        assertTrue(kept(context, "http://api.campusnet.example/campusnet//portal/api/circle/channelinfo/serch", "{\"status\":1,\"data\":\"results\"}"));
        // The first key is read again after the second save, which shows the two saves did not
        // overwrite each other.
        assertEquals("{\"status\":1,\"data\":\"categories\"}", JsonCatchUtils.readFromLocal("mainactivity_search_content_detail", context));
    }
}
