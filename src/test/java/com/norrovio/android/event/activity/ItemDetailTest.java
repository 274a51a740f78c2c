/*
 * Opens each detail screen the way a list row would, then checks its texts, links, attachment
 * download, favourite toggle and share text. The host launches the app once per test. open()
 * reuses the tab screen if it is on top, builds the EventInfo, starts the item's activity, and
 * host.back() returns to the tab screen between items. ITEMS rows drive the loops: screen class,
 * item id, module id, expected screen texts and expected share-text parts.
 */
package com.norrovio.android.event.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.TableLayout;

import com.norrovio.android.dialog.activity.PercentageProgressDialog;
import com.norrovio.android.event.AppHost;
import com.norrovio.android.event.BackendRule;
import com.norrovio.android.event.R;
import com.norrovio.android.event.model.EventInfo;
import com.norrovio.android.event.util.DatabaseAccessUtil;
import com.norrovio.android.event.util.FavoritesUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The detail screens on the sample data synced from the stand-in backend, each started with the
 * extras its list rows put ("_id", "eventInfo" of the list's module).
 */
@RunWith(RobolectricTestRunner.class)
public class ItemDetailTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * JUnit makes a new instance for each test, so each test gets its own host and launches its
     * own app.
     */
    private final AppHost host = new AppHost();

    /** Screen, item id, module id, then texts the screen shows and texts its share text holds. */
    private static final Object[][] ITEMS = {
            {ContentItemFragmentActivity.class, "3801", "1005", new String[]{"Visitor information", "both entrances",
                    "Visitor service", "Messestrasse 1"}, new String[]{"Visitor information", "Visitor service"}},
            {PartyItemActivity.class, "3201", "1001", new String[]{"Acme Tools GmbH", "since 1952", "Hall 1, H1.10",
                    "Anna Berger", "Werkstrasse 5", "Hand tools"}, new String[]{"Acme Tools GmbH", "H1.10", "Anna Berger", "Hand tools"}},
            {ReferentItemActivity.class, "3101", "1002", new String[]{"Dr. Sofia Lindqvist", "Research\nCedar Analytics Inc.",
                    "leads the research team"}, new String[]{"Dr. Sofia Lindqvist", "Cedar Analytics Inc."}},
            {EventItemActivity.class, "3602", "1003", new String[]{"Smart tools in practice", "12.06.2030\n14:00 - 14:45",
                    "connected power tools", "H1.10"}, new String[]{"Smart tools in practice", "14:00 - 14:45"}},
            {NewsItemActivity.class, "3501", "1004", new String[]{"Demo Trade Fair 2030 opens its doors", "10.03.2025",
                    "exhibitors from three countries"}, new String[]{"opens its doors", "exhibitors from three countries"}},
    };

    /** Syncs the sample data once, then starts item i from the main screen as its list row does. */
    private Activity open(int i) throws Exception {
        // Launches only when the tab screen is not on top, so loops that go back between items
        // launch just once.
        if (!(host.top() instanceof FairTabActivity)) {
            host.launch();
        }
        FairTabActivity tab = (FairTabActivity) host.top();
        String moduleId = (String) ITEMS[i][2];
        // Built from the tab's colours, event id and name, plus the module id and the module's
        // label read from the database.
        EventInfo info = new EventInfo(tab.getBgColor(), tab.getFontColor(), tab.getEventId(), tab.getEventName(), moduleId,
                new DatabaseAccessUtil(tab.getContentResolver()).getModuleById(moduleId).getLabel());
        // REORDER_TO_FRONT brings an already running instance of the screen forward instead of
        // stacking another.
        tab.startActivity(new Intent(tab, (Class<?>) ITEMS[i][0]).putExtra("_id", (String) ITEMS[i][1])
                .putExtra("eventInfo", info).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        host.step();
        // Fails if the start landed on any other screen, such as a dialog.
        assertEquals(ITEMS[i][0], host.top().getClass());
        return host.top();
    }

    private void menu(Activity screen, int item) {
        // Clicks an options menu item by id; in these tests 0 is the favourite toggle and 1 is
        // share.
        shadowOf(screen).clickMenuItem(item);
        host.step();
    }

    private static View row(Activity screen, int table) {
        // The first row of the table layout; a table with no rows gives null here.
        return ((TableLayout) screen.findViewById(table)).getChildAt(0);
    }

    @Test
    public void eachDetailScreenShowsItsItem() throws Exception {
        for (int i = 0; i < ITEMS.length; i++) {
            String texts = AppHost.texts(open(i));
            // Each expected text must appear somewhere in the screen's collected texts, and the
            // failure message prints them all.
            for (String text : (String[]) ITEMS[i][3]) {
                assertTrue(ITEMS[i][0] + " shows " + text + " in" + texts, texts.contains(text));
            }
            host.back();
        }
        // An RSS entry (id -1) has no row: its texts come as extras, and it cannot be a favourite.
        FairTabActivity tab = (FairTabActivity) host.top();
        // Empty colours and module id, with the title and content passed as extras.
        tab.startActivity(new Intent(tab, NewsItemActivity.class).putExtra("_id", "-1")
                .putExtra("eventInfo", new EventInfo("", "", tab.getEventId(), tab.getEventName(), "", ""))
                .putExtra("title", "Feed entry").putExtra("content", "Text of the entry"));
        host.step();
        assertTrue(AppHost.texts(host.top()).contains("Feed entry | Text of the entry"));
        // A fresh RoboMenu filled by onCreateOptionsMenu, in which item 0, the favourite toggle,
        // must be absent.
        Menu menu = new RoboMenu(host.top());
        host.top().onCreateOptionsMenu(menu);
        assertNull(menu.findItem(0));
    }

    @Test
    public void standOpensHallMap() throws Exception {
        Activity screen = open(1);
        AppHost.press(row(screen, R.id.tlExhibitionStand).findViewById(R.id.tvExhibitorStand));
        // peekNextStartedActivity reads the started intent without removing it; the step
        // afterwards lets the map start.
        Intent map = shadowOf(screen).peekNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        // The -1 default makes a missing extra fail the comparison.
        assertEquals(3301, map.getIntExtra("hallIdArg", -1));
        assertEquals(7001, map.getIntExtra("hallItemIdArg", -1));
        host.step();
    }

    @Test
    public void phoneMailAndWebStartTheirIntents() throws Exception {
        // Installs a viewer for the tel scheme so the phone tap finds a target.
        AppHost.installViewer("tel", null);
        View address = row(open(1), R.id.tlAddress);
        host.tap(address.findViewById(R.id.ivAddressPhone));
        assertEquals(Uri.parse("tel:+497115550100"), host.lastOutsideIntent().getData());
        host.tap(address.findViewById(R.id.ivAddressMail));
        // Mail goes out as ACTION_SEND with the address in the EXTRA_EMAIL array.
        assertEquals(Intent.ACTION_SEND, host.lastOutsideIntent().getAction());
        assertEquals("info@acme.example.org", host.lastOutsideIntent().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        host.tap(address.findViewById(R.id.ivAddressWeb));
        assertEquals(Uri.parse("https://www.example.org/acme"), host.lastOutsideIntent().getData());
    }

    @Test
    public void itemLinkOpensLinkedItem() throws Exception {
        host.tap(row(open(1), R.id.tlEventItemLink));
        assertEquals(EventItemActivity.class, host.top().getClass());
        assertEquals("3602", host.top().getIntent().getStringExtra("_id"));
        assertTrue(AppHost.texts(host.top()).contains("Smart tools in practice"));
    }

    /** Taps the attachment of the content item; its download is held until the test runs it. */
    private List<Runnable> tapAttachment() throws Exception {
        // A PDF viewer is installed so the finished download can be opened outside the app.
        AppHost.installViewer(null, "application/pdf");
        Activity screen = open(0);
        List<Runnable> downloads = new ArrayList<>();
        // AsyncTask work is collected instead of run, so the progress dialog can be checked, or
        // cancelled, before the download happens.
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        host.tap(row(screen, R.id.tlAttachment));
        assertEquals(PercentageProgressDialog.class, host.top().getClass());
        return downloads;
    }

    private void run(List<Runnable> downloads) {
        for (Runnable download : downloads) {
            // Runs the held tasks on the test thread, then steps the looper so their results reach
            // the UI.
            download.run();
        }
        host.step();
    }

    @Test
    public void attachmentDownloadsWithProgressAndOpens() throws Exception {
        run(tapAttachment());
        assertEquals(Intent.ACTION_VIEW, host.lastOutsideIntent().getAction());
        assertEquals("application/pdf", host.lastOutsideIntent().getType());
        // The file handed to the viewer must have the sample attachment's full size.
        assertEquals(611, new File(host.lastOutsideIntent().getData().getPath()).length());
        assertEquals(ContentItemFragmentActivity.class, host.top().getClass());
    }

    @Test
    public void attachmentDownloadCanBeCancelled() throws Exception {
        List<Runnable> downloads = tapAttachment();
        // Cancelled before the held download runs, so the later run must neither open the file nor
        // skip the aborted toast.
        host.tap(host.top().findViewById(com.norrovio.android.dialog.R.id.negativeButton));
        assertEquals(ContentItemFragmentActivity.class, host.top().getClass());
        run(downloads);
        assertNull(host.lastOutsideIntent());
        assertEquals(host.top().getString(R.string.attachment_error_download_aborted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void externalLinkOpens() throws Exception {
        host.tap(row(open(0), R.id.tlExternalLink));
        assertEquals(Intent.ACTION_VIEW, host.lastOutsideIntent().getAction());
        assertEquals(Uri.parse("https://www.example.org/fair"), host.lastOutsideIntent().getData());
    }

    @Test
    public void favouriteToggleAddsAndRemoves() throws Exception {
        // Only the first two items, the content item and the exhibitor. Menu item 0 adds the item
        // on the first click and removes it on the second.
        for (int i = 0; i < 2; i++) {
            Activity screen = open(i);
            FavoritesUtil favorites = new FavoritesUtil(screen);
            // FavoritesUtil takes the numeric id, so the item's string id is parsed.
            int id = Integer.parseInt((String) ITEMS[i][1]);
            menu(screen, 0);
            assertTrue(favorites.isItemFavorite(id));
            menu(screen, 0);
            assertFalse(favorites.isItemFavorite(id));
            host.back();
        }
    }

    @Test
    public void shareSendsShareKitText() throws Exception {
        for (int i = 0; i < ITEMS.length; i++) {
            Activity screen = open(i);
            menu(screen, 1);
            // The outside intent is a chooser; the actual send intent is carried in its
            // EXTRA_INTENT.
            Intent send = host.lastOutsideIntent().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            String text = send.getStringExtra(Intent.EXTRA_TEXT);
            // The text has to start with the app's share header and hold each expected part.
            assertTrue(text.startsWith(screen.getString(R.string.share_header)));
            for (String part : (String[]) ITEMS[i][4]) {
                assertTrue(ITEMS[i][0] + " shares " + part + " in " + text, text.contains(part));
            }
            host.back();
        }
    }
}
