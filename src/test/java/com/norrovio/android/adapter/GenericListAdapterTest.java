/*
 * Runs a GenericListAdapter over a ListView in a started activity, once with plain network image
 * views and once with progress image views. Each pass checks the first row's styled headline, its
 * shared typeface, its description and its image size and scale, then waits for the image to
 * arrive from the local backend. It also checks that a row without an image hides the image but
 * keeps its space.
 */
package com.norrovio.android.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.norrovio.android.event.AppHost;
import com.norrovio.android.event.BackendRule;
import com.norrovio.android.event.util.BitmapLruCache;
import com.norrovio.android.model.GenericListItem;
import com.norrovio.android.util.Typefaces;
import com.norrovio.android.view.ProgressNetworkImageView;
import com.norrovio.android.view.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class GenericListAdapterTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void showsStyledRowsWithImages() throws Exception {
        AppHost host = new AppHost();
        Activity activity = host.start(Activity.class, new Intent());
        ListView list = new ListView(activity);
        activity.setContentView(list);
        ArrayList<GenericListItem> items = new ArrayList<>();
        // The first item has an image URL on the BackendRule port, so its picture is served by the
        // test backend.
        items.add(new GenericListItem("Acme", "Hall 1", "Tools", "http://localhost:" + BackendRule.PORT + "/exhibitors/acme.png", -1, -1));
        // The second item is built without a description or an image URL, and it is used for the
        // hidden-image check.
        items.add(new GenericListItem("Cedar", "Hall 2"));
        HashMap<GenericListAdapter.StyleType, Integer> styles = new HashMap<>();
        styles.put(GenericListAdapter.StyleType.HEADLINE, R.style.GenericListHeadline);
        styles.put(GenericListAdapter.StyleType.IMAGEVIEW, R.style.GenericListImage);
        ImageLoader loader = new ImageLoader(Volley.newRequestQueue(activity, 0), new BitmapLruCache());
        // The expected image width is 64 dp in pixels. For example, a density of 1.5 gives 96.
        int size = Math.round(64 * activity.getResources().getDisplayMetrics().density);

        // The same list, items, styles and loader serve both passes. Only the adapter and its
        // image view mode change.
        for (boolean withProgress : new boolean[]{false, true}) {
            GenericListAdapter adapter = new GenericListAdapter(activity, items, styles, loader);
            adapter.setUseProgressNetworkImageView(withProgress);
            list.setAdapter(adapter);
            // Idling the main looper lets the ListView create and lay out its rows before they are
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            View row = list.getChildAt(0);
            TextView headline = (TextView) row.findViewById(R.id.headline);
            // The layout's text is compared rather than getText, because the headline style shows
            // "Acme" in capitals while the item holds mixed case.
            assertEquals("ACME", headline.getLayout().getText().toString());
            // assertSame passes only because Typefaces returns the very instance that the headline
            // style loaded for this path.
            assertSame(Typefaces.get(activity, "fonts/DejaVuSans.ttf"), headline.getTypeface());
            assertEquals("Tools", ((TextView) row.findViewById(R.id.description)).getText().toString());
            View frame = row.findViewById(withProgress ? R.id.pnivImage : R.id.imageLeft);
            final NetworkImageView image = withProgress ? ((ProgressNetworkImageView) frame).getNetworkImageView()
                    : (NetworkImageView) frame;
            // The width of the outer view is checked, which in progress mode is the
            // ProgressNetworkImageView rather than its inner image.
            assertEquals(size, frame.getWidth());
            assertEquals(ImageView.ScaleType.CENTER_CROP, image.getScaleType());
            // This polls for up to 10000 ms until the network image holds a decoded bitmap.
            assertTrue(host.waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap() != null, 10000));
            // INVISIBLE rather than GONE keeps the image space, so the text lines up with the rows
            // that have images.
            assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(withProgress ? R.id.pnivImage : R.id.imageLeft).getVisibility());
        }
    }
}
