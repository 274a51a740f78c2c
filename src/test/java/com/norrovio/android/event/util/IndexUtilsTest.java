/*
 * Checks that building the search index for event 101 covers its synced items and its news feed
 * entries, each under its module. The test syncs the sample event and downloads its feed. It also
 * stores a copy of that feed under tag "1010_1", which belongs to another event. After the index
 * is built, it queries the full-text table through the content provider and checks that only event
 * 101's rows appear.
 */
package com.norrovio.android.event.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.norrovio.android.event.BackendRule;
import com.norrovio.android.event.SyncRunner;
import com.norrovio.android.event.eventprovider.EventProvider;
import com.norrovio.android.rssparser.dao.RssDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IndexUtilsTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /** As MainActivity after the data sync and its news feed, then as SearchActivity queries. */
    @Test
    public void indexFindsItemsAndFeedEntriesUnderTheirModule() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SyncRunner.syncSampleEvent();
        RssReceiver.downloadNewsFeed(context, "101");
        // The same feed stored for another event stays out of this event's index.
        RssDao dao = new RssDao(context);
        // "101_%" as a LIKE pattern would also match "1010_1", because "_" matches any single
        // character, so this copy must not show up in the index.
        dao.storeInDatabase("1010_1", null, dao.loadFromDatabase("101_3503"));
        // AsyncTask work then runs on the calling thread, so the index is built before
        // createNewIndex returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        IndexUtils.createNewIndex(context, 101);
        // Runs whatever the index task posted back to the main looper, such as its completion
        // step.
        shadowOf(Looper.getMainLooper()).idle();

        // Hits are sorted by module, so 1001 comes before 1003 and then 1009.
        assertEquals(Arrays.asList("3201 1001", "3602 1003", "3401 1009"), search("Acme"));
        // A feed entry's fts_id combines the feed tag "101_3503" with an item index; the copy
        // under "1010_1" adds no second hit.
        assertEquals(Arrays.asList("RSS_101_3503_I0 1004"), search("keynote speakers"));
    }

    /**
     * Returns "fts_id module" for each row whose search text contains the query, ignoring case
     * because both sides are lowercased.
     */
    private List<String> search(String query) {
        List<String> hits = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(EventProvider.FTS3_URI,
                new String[]{"fts_id", "module"}, "LOWER(search_text) LIKE ?",
                new String[]{"%" + query.toLowerCase() + "%"}, "module ASC")) {
            while (c.moveToNext()) {
                hits.add(c.getString(0) + " " + c.getString(1));
            }
        }
        return hits;
    }
}
