/*
 * Tests the list and data syncs against the local backend through SyncRunner, whose result is the
 * callback code: SYNC_TERMINATED when a sync completes and SYNC_EXCEPTION when it fails. Results
 * are read back through the content provider, either with the rows helper or through
 * DatabaseAccessUtil. Several tests first edit the backend's event file or copy image files, so
 * that two downloads share their last two path segments or links overlap, and then check that the
 * stored copies still match their own sources.
 */
package com.norrovio.android.event.sync;

import static com.norrovio.android.event.sync.SyncService.ISyncServiceCallback.SYNC_EXCEPTION;
import static com.norrovio.android.event.sync.SyncService.ISyncServiceCallback.SYNC_TERMINATED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;

import com.norrovio.android.event.BackendRule;
import com.norrovio.android.event.SyncRunner;
import com.norrovio.android.event.eventprovider.EventProvider;
import com.norrovio.android.event.model.EventData;
import com.norrovio.android.event.parser.EventParser;
import com.norrovio.android.event.util.DatabaseAccessUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * The application's resolver, used by rows() and by DatabaseAccessUtil to read what the syncs
     * stored.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void eventListSyncStoresTheListedEvents() throws Exception {
        assertEquals(SYNC_TERMINATED, SyncRunner.listSync("0"));
        // Rows come back ordered by _id, and the selection _id > 0 matches every row with a
        // positive id.
        assertEquals(Arrays.asList("101 Demo Trade Fair 2030", "102 Demo Trade Fair 2020"),
                rows(EventProvider.GET_EVENT_LIST_URI, "_id", "name", "_id > ?", "0"));
    }

    @Test
    public void eventDataSyncStoresTheEventAndReportsProgress() throws Exception {
        // The speaker's image has the same last two path segments as an exhibitor's.
        Path data = backend.data().toPath().resolve("event-101.json");
        // The file copied below holds the speaker picture's bytes under the new archive path. Both
        // stored images must therefore match their own sources even though both URLs end in
        // exhibitors/acme.png.
        Files.write(data, new String(Files.readAllBytes(data), StandardCharsets.UTF_8)
                .replace("{base}/referents/lindqvist.png", "{base}/archive/exhibitors/acme.png").getBytes(StandardCharsets.UTF_8));
        Path archived = backend.data().toPath().resolve("files/archive/exhibitors/acme.png");
        Files.createDirectories(archived.getParent());
        Files.copy(backend.data().toPath().resolve("files/referents/lindqvist.png"), archived);
        // A second sync over the stored data (the data changed since) updates it in place.
        assertEquals(SYNC_TERMINATED, SyncRunner.dataSync(101, "0", new SyncRunner.Progress()));
        SyncRunner.Progress progress = new SyncRunner.Progress();
        // The second sync passes 1735689599999, one less than the updateTimestamp 1735689600000 in
        // the event file, so the backend data counts as newer and the stored rows are updated in
        // place.
        assertEquals(SYNC_TERMINATED, SyncRunner.dataSync(101, "1735689599999", progress));

        assertEquals(Arrays.asList("1 Exhibitors", "2 Speakers", "3 Programme", "4 News", "5 Information",
                "6 Hall plans", "7 Arrival", "8 Impressions", "9 Offers"),
                rows(EventProvider.GET_MODULE_LIST_URI, "position", "title", "event_fk = ?", "101"));
        // The count of 26 mapping rows is checked after two syncs, so mappings duplicated by the
        // repeated sync would change it.
        assertEquals(26, rows(EventProvider.GROUP_ITEM_MAP_URI, "group_fk", "item_fk", "_id > ?", "0").size());
        DatabaseAccessUtil dau = new DatabaseAccessUtil(resolver);
        // getImageData returns a local file path, and comparing bytes against each source shows
        // that each item kept its own download.
        assertArrayEquals(Files.readAllBytes(archived), Files.readAllBytes(Paths.get(dau.getReferentItemByItemId("3101").getImageData())));
        assertArrayEquals(Files.readAllBytes(backend.data().toPath().resolve("files/exhibitors/acme.png")),
                Files.readAllBytes(Paths.get(dau.getPartyItemByItemId("3201").getImageData())));

        // The bar only moves forward, from the request to the last module, and ends full.
        assertTrue(progress.tasks.contains("Processing Offers: item 5 of 5"));
        // Each percentage must be at least the one before it; the whole list is the failure
        // message.
        for (int i = 1; i < progress.percentages.size(); i++) {
            assertTrue(progress.percentages.toString(), progress.percentages.get(i - 1) <= progress.percentages.get(i));
        }
        assertEquals(100, (int) progress.percentages.get(progress.percentages.size() - 1));
    }

    @Test
    public void eventDataWithAnUnreadableUpdateTimestampIsReadOn() throws Exception {
        // Both a JSON null and a non-numeric string must leave the timestamp null while parsing
        // still reads the name that follows it.
        for (String timestamp : new String[]{"null", "\"soon\""}) {
            EventData event = EventParser.readJsonEventDataStream(new ByteArrayInputStream(
                    ("{\"event\": {\"updateTimestamp\": " + timestamp + ", \"name\": \"Demo\"}}").getBytes(StandardCharsets.UTF_8)));
            assertNull(event.getUpdateTimestamp());
            assertEquals("Demo", event.getName());
        }
    }

    /** An item linking to two items, and an external link shared by two items, across two syncs. */
    @Test
    public void linksStayDistinctAcrossSyncs() throws Exception {
        Path data = backend.data().toPath().resolve("event-101.json");
        // The first replacement adds a link from 3801 to 3702 in front of the existing item links,
        // so 3801 links to two items. The second turns the website link's single linked item into
        // the pair 3801 and 3802. replace matches exact text, including the newline and
        // indentation.
        Files.write(data, new String(Files.readAllBytes(data), StandardCharsets.UTF_8)
                .replace("\"item-link\": [", "\"item-link\": [{\"id\": 3801, \"rel-id\": 3702},")
                .replace("\"ext-fair-website\",\n        \"linked-item-id\": 3801", "\"ext-fair-website\",\n        \"linked-item-id\": [3801, 3802]")
                .getBytes(StandardCharsets.UTF_8));
        // syncSampleEvent stores the event first, so the dataSync that follows is a second sync
        // over stored data.
        SyncRunner.syncSampleEvent();
        assertEquals(SYNC_TERMINATED, SyncRunner.dataSync(101, "1735689599999", new SyncRunner.Progress()));

        DatabaseAccessUtil dau = new DatabaseAccessUtil(resolver);
        Set<String> routes = new HashSet<>();
        for (HashMap<String, String> link : dau.getRouteItemLinkData("3801")) {
            routes.add(link.get("title"));
        }
        // Both route titles must be present for 3801, and each of 3801 and 3802 must have exactly
        // one external link, neither lost nor doubled.
        assertEquals(new HashSet<>(Arrays.asList("Main entrance East", "Car park P1")), routes);
        assertEquals(1, dau.getExternalLinksByItemId("3801").size());
        assertEquals(1, dau.getExternalLinksByItemId("3802").size());
    }

    @Test
    public void syncFailsWhenTheServerIsDownOrAnswersWithAnError() throws Exception {
        // No such event: the backend answers 404, and the next sync still gets through.
        assertEquals(SYNC_EXCEPTION, SyncRunner.dataSync(999, "0", new SyncRunner.Progress()));
        assertEquals(SYNC_TERMINATED, SyncRunner.listSync("0"));
        // With the backend stopped, both kinds of sync must report SYNC_EXCEPTION. No modules
        // exist for event 101, since no data sync succeeded in this test.
        backend.stop();
        assertEquals(SYNC_EXCEPTION, SyncRunner.listSync("0"));
        assertEquals(SYNC_EXCEPTION, SyncRunner.dataSync(101, "0", new SyncRunner.Progress()));
        assertEquals(0, rows(EventProvider.GET_MODULE_LIST_URI, "position", "title", "event_fk = ?", "101").size());
    }

    /**
     * Queries two columns sorted by the first and joins each row as "first second"; the selection
     * must take exactly one argument, and the cursor is closed by try-with-resources.
     */
    private List<String> rows(android.net.Uri uri, String first, String second, String selection, String arg) {
        List<String> rows = new ArrayList<>();
        try (Cursor c = resolver.query(uri, new String[]{first, second}, selection, new String[]{arg}, first)) {
            while (c.moveToNext()) {
                rows.add(c.getString(0) + " " + c.getString(1));
            }
        }
        return rows;
    }
}
