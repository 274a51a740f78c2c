/*
 * Checks that ImageSliderView pages through images on slow horizontal drags and that
 * GalleryIndicatorView marks the current page. The test lays out a slider, 300 pixels high, over
 * an indicator in a started activity. It gives the slider three image URLs served by the test
 * backend and links the two views both ways. It waits for the bitmaps to load, then sends
 * synthetic touch sequences and checks the slider index and which indicator child carries
 * state_indicated. The helpers read the slider's item views directly to tell whether an item has
 * finished loading.
 */
package com.norrovio.android.gallerylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrovio.android.event.AppHost;
import com.norrovio.android.event.BackendRule;
import com.welnorix.android.gallerylibrary.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImageSliderViewTest {
    /**
     * URLs on this base are answered by the backend that BackendRule starts for each test.
     */
    private static final String BASE = "http://localhost:" + BackendRule.PORT;

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void swipesPageThroughTheImagesAndTheIndicatorShowsThePosition() throws Exception {
        AppHost host = new AppHost();
        Activity activity = host.start(Activity.class, new Intent());
        // With match_parent as the image width, items are sized to the slider, which is why the
        // decoded bitmap comes out narrower than 640 below.
        final ImageSliderView slider = new ImageSliderView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.imageWidth, "match_parent").build());
        slider.setImagePaths(Arrays.asList(BASE + "/media/photo1.png", BASE + "/media/photo2.png", BASE + "/halls/hall1.png"));
        GalleryIndicatorView indicator = new GalleryIndicatorView(activity);
        // The indicator is given the slider to read from, and the slider reports index changes to
        // the indicator; both links are needed for the dots to follow the swipes.
        indicator.setGallery(slider);
        slider.setOnGalleryIndexListener(indicator);
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        // A fixed height of 300 gives the slider a real size, so items can be measured and decoded
        // for it.
        screen.addView(slider, LinearLayout.LayoutParams.MATCH_PARENT, 300);
        screen.addView(indicator);
        activity.setContentView(screen);

        // Only the first two items are awaited; the third is checked only after the slider has
        // moved next to it.
        assertTrue(host.waitFor(() -> shown(slider, 0) != null && shown(slider, 1) != null, 10000));
        // Decoded for the item's size, not at the photo's 640 x 480.
        assertTrue(shown(slider, 0).getWidth() < 640);
        // One indicator child per image path.
        assertEquals(3, indicator.getChildCount());
        assertPosition(indicator, 0);

        // Drags are given as fractions of the width, so they work for whatever width the layout
        // produced.
        int width = slider.getWidth();
        // Slow drags, so that they are measured from where each one starts rather than flung.
        drag(slider, width * 0.8f, width * 0.2f);
        // A leftward drag over 60% of the width moves to the next image.
        assertEquals(1, slider.getIndex());
        assertPosition(indicator, 1);
        drag(slider, width * 0.8f, width * 0.2f);
        assertPosition(indicator, 2);
        // The third image is loaded once the slider has paged to it.
        assertTrue(host.waitFor(() -> shown(slider, 2) != null, 10000));
        // A rightward drag moves back one image.
        drag(slider, width * 0.2f, width * 0.8f);
        assertEquals(1, slider.getIndex());
        assertPosition(indicator, 1);
    }

    /** The bitmap the item at the position shows once loaded, or null. */
    private static Bitmap shown(ImageSliderView slider, int position) {
        // The slider's first child is the row of item views, one per image that has been added so
        // far.
        LinearLayout items = (LinearLayout) slider.getChildAt(0);
        // An item that has not been added yet counts as not loaded.
        if (items.getChildCount() <= position) {
            return null;
        }
        View item = items.getChildAt(position);
        ImageView image = (ImageView) item.findViewById(R.id.iv_sliderItem);
        // An item counts as loaded only when its progress bar is gone and its image is visible
        // with a bitmap drawable.
        boolean loaded = item.findViewById(R.id.pb_sliderItem).getVisibility() == View.GONE
                && image.getVisibility() == View.VISIBLE && image.getDrawable() instanceof BitmapDrawable;
        return loaded ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
    }

    private static void assertPosition(GalleryIndicatorView indicator, int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            boolean indicated = false;
            // Child i is indicated when its drawable state contains state_indicated; the assertion
            // requires that for exactly the given position.
            for (int state : indicator.getChildAt(i).getDrawableState()) {
                indicated |= state == R.attr.state_indicated;
            }
            assertEquals("indicator " + i, i == position, indicated);
        }
    }

    /**
     * Sends DOWN, ten MOVE events and UP at y = 100, one second apart, so the speed stays too low
     * for a fling; with a width of 400 and a drag from 320 to 80, each move is 24 pixels.
     */
    private static void drag(View view, float fromX, float toX) {
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        for (int step = 1; step <= 10; step++) {
            float x = fromX + (toX - fromX) * step / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 1000, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        // UP comes one second after the last move, at the end point.
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 11000, MotionEvent.ACTION_UP, toX, 100, 0));
    }
}
