/*
 * Checks that ImageFetcher.processBitmap downloads an image from the test backend and decodes it
 * at the size the fetcher was created with, and returns null when the URL does not resolve to an
 * image.
 */
package com.norrovio.android.gallerylibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.norrovio.android.event.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageFetcherTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void loadsBitmapsSampledToTheFetcherSize() {
        ImageFetcher fetcher = new ImageFetcher(RuntimeEnvironment.getApplication(), 160, 120);
        // The cast to Object selects the processBitmap overload that takes a generic data object.
        Bitmap bitmap = fetcher.processBitmap((Object) ("http://localhost:" + BackendRule.PORT + "/media/photo1.png"));
        // The 640 x 480 photo comes back at the fetcher's 160 x 120, a quarter of each side.
        assertEquals(160, bitmap.getWidth());
        assertEquals(120, bitmap.getHeight());
        // A URL the backend does not serve yields null rather than an exception.
        assertNull(fetcher.processBitmap((Object) ("http://localhost:" + BackendRule.PORT + "/media/missing.png")));
    }
}
