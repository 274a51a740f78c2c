/*
 * Tests ImageLoader against the local backend in both modes. The synchronous call returns a
 * Bitmap, optionally scaled, and keeps a local file found through getLocalUri. The asynchronous
 * call reports each result or failure to an ImageDownloadListener under the caller's tag. Cached
 * files must outlive a stopped backend until deleteAllImages removes them, and the loader's
 * download threads must end once idle.
 */
package com.norrovio.android.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.norrovio.android.event.AppHost;
import com.norrovio.android.event.BackendRule;
import com.norrovio.android.imageloader.util.ScaleMode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    /**
     * Base address of the backend, built from BackendRule's fixed PORT.
     */
    private static final String BASE = "http://localhost:" + BackendRule.PORT;

    @Rule
    public BackendRule backend = new BackendRule();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A new loader for each test object, made with the application context.
     */
    private final ImageLoader loader = new ImageLoader(context);

    @Test
    public void downloadsCachesAndScalesSynchronously() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String url = BASE + "/media/photo1.png";
        assertEquals(640, loader.downloadImageSynchronously(context, url, null, false).getWidth());
        assertTrue(new File(loader.getLocalUri(url, "")).isFile());
        // SCALE_ALWAYS with 160 by 120 resizes the 640-pixel-wide image to exactly those bounds.
        Bitmap small = loader.downloadImageSynchronously(context, url, null, false, ScaleMode.SCALE_ALWAYS, 160, 120);
        assertEquals(160, small.getWidth());
        assertEquals(120, small.getHeight());
        // Another image under a path that differs only before its last two segments is not the cached one.
        File archived = new File(backend.data(), "files/archive/media/photo1.png");
        archived.getParentFile().mkdirs();
        Files.copy(new File(backend.data(), "files/media/photo1-thumb.png").toPath(), archived.toPath());
        // The archived path holds the thumbnail, so a width of 160 instead of 640 shows that the
        // loader fetched it instead of returning the cached photo1.png.
        assertEquals(160, loader.downloadImageSynchronously(context, BASE + "/archive/media/photo1.png", null, false).getWidth());

        backend.stop();
        // With the backend down, the cached file still yields a bitmap; after deleteAllImages
        // removes it, the same call returns null.
        assertNotNull(loader.downloadImageSynchronously(context, url, null, false));
        loader.deleteAllImages(context);
        assertFalse(new File(loader.getLocalUri(url, "")).exists());
        assertNull(loader.downloadImageSynchronously(context, url, null, false));
    }

    @Test
    public void reportsAsynchronousResultsByTag() throws Exception {
        // Threads alive before the test are recorded, so that only threads started during it are
        // checked later.
        final Set<Thread> before = Thread.getAllStackTraces().keySet();
        final Map<String, Bitmap> results = new HashMap<>();
        ImageDownloadListener listener = new ImageDownloadListener() {
            @Override
            public void onImageDownloadResult(String tag, Bitmap result) {
                results.put(tag, result);
            }

            @Override
            public void onImageDownloadFailure(String tag) {
                results.put(tag, null);
            }
        };
        // DOWNSCALE_ONLY with 320 must bring this image down to a width of 320; the missing file
        // leaves a null entry under its tag.
        loader.downloadImageAsynchronously(context, listener, "photo", BASE + "/media/photo2.png", null, false,
                ScaleMode.DOWNSCALE_ONLY, 320);
        loader.downloadImageAsynchronously(context, listener, "missing", BASE + "/media/missing.png", null, false);
        // AppHost is used only for its waitFor polling, and two entries mean both callbacks have
        // arrived.
        assertTrue(new AppHost().waitFor(() -> results.size() == 2, 10000));
        assertEquals(320, results.get("photo").getWidth());
        assertNull(results.get("missing"));

        // The loader's download threads end once idle, so loaders made and dropped per screen leave none behind.
        assertTrue(new AppHost().waitFor(() -> {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Executors' default thread factory names threads with the pool- prefix, so any
                // such new thread still alive after 10 seconds fails the test.
                if (!before.contains(thread) && thread.getName().startsWith("pool-")) {
                    return false;
                }
            }
            return true;
        }, 10000));
    }
}
