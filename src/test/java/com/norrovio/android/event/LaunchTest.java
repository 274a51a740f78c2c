/*
 * Robolectric end-to-end tests that run the app against the local backend from BackendRule and
 * drive it through AppHost, which starts activities, waits for screens and taps views. Each test
 * begins at the splash (MainActivity), either directly or through AppHost.launch, and then checks
 * the screen on top, what the event tab shows and what the content provider stored. Tests that
 * edit backend files or stop the backend do so after a first launch, so the later launch meets
 * stored data. A Resources shadow switches one test into multi-event mode.
 */
package com.norrovio.android.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovio.android.dialog.activity.AlertDialog;
import com.norrovio.android.event.activity.FairListActivity;
import com.norrovio.android.event.adapter.model.NavigationDrawerItem;
import com.norrovio.android.event.activity.FairTabActivity;
import com.norrovio.android.event.activity.MainActivity;
import com.norrovio.android.event.dialog.ExtendedPercentageProgressDialog;
import com.norrovio.android.event.eventprovider.EventProvider;
import com.norrovio.android.event.fragment.FairDetailFragment;
import com.norrovio.android.event.util.DatabaseAccessUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * JUnit creates a new test object for each method, so each test gets its own rule instance,
     * whose data directory the tests edit and which some tests stop partway through.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Returns the fragment now placed in the event container, so tests can check which screen the
     * tab shows and compare fragment identities before and after a navigation.
     */
    private static Fragment shown(FairTabActivity tab) {
        return tab.getSupportFragmentManager().findFragmentById(R.id.event_fragment_container);
    }

    @Test
    public void singleEventLaunchSyncsAndOpensOverview() throws Exception {
        // recordScreens takes a name for this test, and launch hands back the event tab once the
        // splash is done. reached() holds every screen class seen on the way, so the sync progress
        // dialog must have appeared.
        AppHost host = new AppHost().recordScreens("launch");
        FairTabActivity tab = host.launch();
        assertTrue(host.reached().contains(ExtendedPercentageProgressDialog.class));

        assertEquals("101", tab.getEventId());
        assertTrue(shown(tab) instanceof FairDetailFragment);
        assertEquals("Demo Trade Fair 2030", tab.getSupportActionBar().getTitle());
        assertEquals("12.06.2030 - 14.06.2030", ((TextView) tab.findViewById(R.id.fairTimeText)).getText().toString());
        DatabaseAccessUtil data = new DatabaseAccessUtil(tab.getContentResolver());
        // Nine module rows are expected for event 101, matching the nine modules the drawer test
        // counts; event 102 being stored as well shows that the event list was synced too.
        assertEquals(9, data.getModulesByEventId("101").size());
        assertEquals("Demo Trade Fair 2020", data.getEventByEventId("102").getName());
    }

    @Test
    public void secondLaunchAsksForChangesAndSyncsOnlyChangedData() throws Exception {
        AppHost host = new AppHost().recordScreens("second-launch");
        host.launch();
        // The latest_update value stored by the first launch is the baseline: if it is unchanged
        // after a later launch, no data sync ran.
        String synced = latestUpdate(101);

        // Nothing new: the change check answers 204 and the stored event opens without a sync.
        host.launch();
        assertEquals(synced, latestUpdate(101));

        // Newer data on the backend: the change check answers 200 and the data is synced.
        Path event = backend.data().toPath().resolve("event-101.json");
        // Raising updateTimestamp in the backend's event file from 1735689600000 to 4000000000000
        // makes the backend's copy newer than the stored one.
        Files.write(event, new String(Files.readAllBytes(event), StandardCharsets.UTF_8)
                .replace("\"updateTimestamp\": 1735689600000", "\"updateTimestamp\": 4000000000000").getBytes(StandardCharsets.UTF_8));
        host.launch();
        assertNotEquals(synced, latestUpdate(101));
    }

    @Test
    public void backendDownShowsNoConnectionThenStoredEvent() throws Exception {
        AppHost host = new AppHost().recordScreens("backend-down");
        host.launch();
        // Stopping the backend after one successful launch leaves stored data on the device, and
        // that stored data selects the message variant checked below.
        backend.stop();

        host.start(MainActivity.class, new Intent());
        // The 60-second limit leaves room for the connection attempt against the stopped backend
        // to fail before the dialog appears.
        assertTrue(host.waitForScreen(AlertDialog.class, 60000));
        // Stored data exists, so the message tells that it is shown.
        assertEquals("No internet connection is available. The data stored on this device is shown.",
                ((TextView) host.top().findViewById(com.norrovio.android.dialog.R.id.text)).getText().toString());
        // Accepting the dialog opens the stored event, so the tab must carry event 101 from the
        // first launch.
        host.tap(host.top().findViewById(com.norrovio.android.dialog.R.id.positiveButton));
        assertTrue(host.waitForScreen(FairTabActivity.class, 10000));
        assertEquals("101", ((FairTabActivity) host.top()).getEventId());
    }

    @Test
    public void splashLeavesNoClosedCursorToRequeryWhenTheUserReturns() throws Exception {
        // Robolectric is used directly here instead of AppHost, so the test can inspect the
        // splash's own shadow, including the intents it starts and its managed cursors.
        new AppHost().launch();
        backend.stop();
        // The splash has read the stored timestamp and asks whether to show the stored data.
        ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class).setup();
        // Polls for up to 60 seconds, idling the main looper every 20 ms so posted work runs,
        // until the splash starts its next activity.
        long end = System.currentTimeMillis() + 60000;
        while (shadowOf(splash.get()).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // peekNextStartedActivity does not consume the intent, so the same call both ends the loop
        // and feeds this check; if the timeout hit first, it returns null and this line throws.
        assertEquals(AlertDialog.class.getName(), shadowOf(splash.get()).peekNextStartedActivity().getComponent().getClassName());
        // When the user leaves and comes back, Android requeries each managed cursor (Robolectric
        // does not) and throws for a closed one.
        assertFalse(shadowOf(splash.get()).getManagedCursors().isEmpty());
        for (Cursor managed : shadowOf(splash.get()).getManagedCursors()) {
            assertFalse(managed.isClosed());
        }
    }

    @Test
    public void cancelledSyncLeavesTheSplash() throws Exception {
        AppHost host = new AppHost().recordScreens("cancel");
        host.start(MainActivity.class, new Intent());
        // The sync can only be cancelled from the progress dialog, so the test waits for it before
        // tapping its negative button.
        assertTrue(host.waitForScreen(ExtendedPercentageProgressDialog.class, 60000));
        host.tap(host.top().findViewById(R.id.negativeButton));
        // The cancelled sync reports could-not-update (or, had it just finished, the event opens).
        assertTrue(host.waitFor(() -> !(host.top() instanceof MainActivity), 60000));
    }

    /**
     * MultiEventConfig shadows Resources for this test only and turns on multi-event mode, so the
     * splash leads to the event list.
     */
    @Test
    @Config(shadows = MultiEventConfig.class)
    public void multiEventLaunchListsEventsAndOpensTheChosenOne() throws Exception {
        AppHost host = new AppHost().recordScreens("multi-event");
        host.start(MainActivity.class, new Intent());
        assertTrue(host.waitForScreen(FairListActivity.class, 60000));

        // Only the event online now is listed.
        ListView list = (ListView) host.top().findViewById(R.id.lvFairList);
        // Exactly one row is expected even though the backend also serves event 102, which the
        // single-event test finds stored.
        assertEquals(1, list.getAdapter().getCount());
        // getChildAt(0) is the view of the first visible row, so the list must already have laid
        // out its rows.
        host.tap(list.getChildAt(0));
        assertTrue(host.waitForScreen(FairTabActivity.class, 60000));
        FairTabActivity tab = (FairTabActivity) host.top();
        assertEquals("101", tab.getEventId());
        assertTrue(shown(tab) instanceof FairDetailFragment);
    }

    @Test
    public void drawerOpensEachEntrysScreen() throws Exception {
        AppHost host = new AppHost().recordScreens("drawer");
        FairTabActivity tab = host.launch();
        ListView drawer = (ListView) tab.findViewById(R.id.lvNavDrawer);
        // Overview, 9 modules, site map, coupons, products and services, favourites, two registrations, imprint.
        assertEquals(17, drawer.getAdapter().getCount());
        Set<String> titles = new HashSet<>();
        // Titles are collected into a set so that the size check below fails if any two entries
        // share a title, including the two registration entries.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            titles.add(((NavigationDrawerItem) drawer.getAdapter().getItem(i)).getTitle());
        }
        assertTrue(titles.contains("Registration") && titles.contains("Online registration"));
        assertEquals(17, titles.size());
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // Because the fragment from before the click must differ from the one after it, every
            // click must create a new fragment, even for the overview entry that is already shown
            // at the start.
            Fragment before = shown(tab);
            // With a null view, performItemClick still passes the position and row id to the
            // drawer's item-click listener, just as a tap would.
            drawer.performItemClick(null, i, drawer.getAdapter().getItemId(i));
            // The user waits until the screen has loaded.
            assertTrue(host.waitForBackground(10000));
            Fragment after = shown(tab);
            // The entry index is the failure message, so a failure names the entry that did not
            // load.
            assertTrue("entry " + i, after != before && after.isResumed());
            assertNotNull("entry " + i, after.getView());
        }
    }

    /**
     * Reads the latest_update column of one event's row; try-with-resources closes the cursor, and
     * a missing row fails the assertion instead of returning null.
     */
    private static String latestUpdate(int eventId) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(EventProvider.LATEST_UPDATE_URI,
                null, "event_fk = ?", new String[]{"" + eventId}, null)) {
            assertTrue(c.moveToFirst());
            return c.getString(c.getColumnIndex("latest_update"));
        }
    }

    /** Multi-event mode for one test: the multi_event setting reads "true". */
    @Implements(Resources.class)
    public static class MultiEventConfig extends ShadowResources {
        /**
         * The real Resources object behind this shadow, injected by Robolectric and used to reach
         * its unshadowed methods.
         */
        @RealObject
        private Resources resources;

        @Implementation
        protected CharSequence getText(int id) {
            // Only the multi_event id is overridden. Every other id goes through the @Direct
            // reflector call to the real getText, which avoids recursing back into this shadow
            // method.
            return id == R.string.multi_event ? "true" : reflector(ResourcesReflector.class, resources).getText(id);
        }

        @ForType(Resources.class)
        interface ResourcesReflector {
            @Direct
            CharSequence getText(int id);
        }
    }
}
