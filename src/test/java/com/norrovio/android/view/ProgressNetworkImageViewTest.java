/*
 * Checks that ProgressNetworkImageView builds its inner image view from XML attributes and shows
 * its progress bar only while a load is pending. The test creates the view with fade-in and
 * centerCrop attributes and gives it a Volley ImageLoader with an LRU bitmap cache. It loads one
 * existing and one missing image from the test backend, and checks that the progress bar appears
 * when each load starts and is gone once the bitmap arrives or the error listener fires.
 */
package com.norrovio.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.FadeInNetworkImageView;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.norrovio.android.event.AppHost;
import com.norrovio.android.event.BackendRule;
import com.norrovio.android.event.util.BitmapLruCache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgressNetworkImageViewTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void showsProgressUntilTheImageIsLoadedAndHidesItOnError() throws Exception {
        AppHost host = new AppHost();
        Activity activity = host.start(Activity.class, new Intent());
        // pnivFadeIn selects the fade-in variant of the inner image view, and pnivScaleType sets
        // its scale type.
        final ProgressNetworkImageView view = new ProgressNetworkImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.pnivFadeIn, "true").addAttribute(R.attr.pnivScaleType, "centerCrop").build());
        activity.setContentView(view);
        final NetworkImageView image = view.getNetworkImageView();
        assertTrue(image instanceof FadeInNetworkImageView);
        assertEquals(ImageView.ScaleType.CENTER_CROP, image.getScaleType());
        // The same loader is used for both requests below.
        ImageLoader loader = new ImageLoader(Volley.newRequestQueue(activity, 0), new BitmapLruCache());

        view.setImageUrl("http://localhost:" + BackendRule.PORT + "/media/photo1.png", loader);
        // The progress bar shows as soon as a URL is set, before any response.
        assertEquals(View.VISIBLE, view.getProgressBar().getVisibility());
        assertTrue(host.waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap() != null, 10000));
        // The image is shown at the photo's full width of 640.
        assertEquals(640, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(View.GONE, view.getProgressBar().getVisibility());

        // A one-element array lets the anonymous listener store the error for the lambda below.
        final VolleyError[] error = {null};
        view.setErrorListener(new NetworkImageView.ImageErrorListener() {
            @Override
            public void onError(VolleyError volleyError, NetworkImageView networkImageView) {
                error[0] = volleyError;
            }
        });
        view.setImageUrl("http://localhost:" + BackendRule.PORT + "/media/missing.png", loader);
        // Setting a new URL shows the progress bar again.
        assertEquals(View.VISIBLE, view.getProgressBar().getVisibility());
        assertTrue(host.waitFor(() -> error[0] != null, 10000));
        // The progress bar is also hidden when the load fails.
        assertEquals(View.GONE, view.getProgressBar().getVisibility());
    }
}
