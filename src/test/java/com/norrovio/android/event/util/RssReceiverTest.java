/*
 * Tests the news feed path: after the sample event is synced, RssReceiver downloads the feed for
 * event 101 and stores it under tags such as 101_3503. The stored feed is read back both as raw
 * feed data and, through RssUtil, as NewsItem objects. The second test adds extra tagged feeds
 * through RssDao and checks which tags remain after the news feed is read.
 */
package com.norrovio.android.event.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norrovio.android.event.BackendRule;
import com.norrovio.android.event.SyncRunner;
import com.norrovio.android.event.model.NewsItem;
import com.norrovio.android.rssparser.dao.RssDao;
import com.norrovio.android.rssparser.model.RssGroup;
import com.norrovio.android.rssparser.model.RssItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RssReceiverTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /** As after the data sync, then as the news list reads it. */
    @Test
    public void newsFeedOfTheEventBecomesNewsItems() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The second item's image has the same last two path segments as the first one's.
        Path feed = backend.data().toPath().resolve("files/rss/feed.xml");
        // The new image element goes into the last item, located by the text that closes its media
        // group and the channel; the file copied below is what that item's stored image must
        // match.
        Files.write(feed, new String(Files.readAllBytes(feed), StandardCharsets.UTF_8).replace("</media:group>\n    </item>\n  </channel>",
                "</media:group>\n      <image><url>{base}/archive/rss/keynote.png</url></image>\n    </item>\n  </channel>").getBytes(StandardCharsets.UTF_8));
        Path archived = backend.data().toPath().resolve("files/archive/rss/keynote.png");
        Files.createDirectories(archived.getParent());
        Files.copy(backend.data().toPath().resolve("files/media/photo1-thumb.png"), archived);
        // The sample event is synced first, so the feed download for "101" runs against stored
        // event data.
        SyncRunner.syncSampleEvent();
        RssReceiver.downloadNewsFeed(context, "101");

        List<String> news = new ArrayList<>();
        ArrayList<NewsItem> items = RssUtil.parseRssFeeds(context, RssReceiver.getNewsFeed(context, "101"));
        for (NewsItem item : items) {
            // The formatted date is the failure message, so a wrong format shows up in the report.
            assertTrue(item.getFormattedDate(), item.getFormattedDate().endsWith(".2025"));
            news.add(item.getTitle() + " | " + item.getShortTitle());
        }
        // The first item's image only has to exist as a file, while the second one's bytes must
        // equal the archived copy.
        assertTrue(new File(items.get(0).getImageData()).isFile());
        assertArrayEquals(Files.readAllBytes(archived), Files.readAllBytes(Paths.get(items.get(1).getImageData())));

        // Each item keeps its own media group.
        List<String> media = new ArrayList<>();
        // Reads the raw stored feed and reports each item's media group as its title followed by
        // its content and thumbnail counts.
        for (RssItem item : RssReceiver.getRssFeed(context, "101_3503").getAllItems()) {
            RssGroup group = item.getGroup();
            media.add(group.getTitle() + " " + group.getContent().size() + " " + group.getThumbnail().size());
        }
        assertEquals(Arrays.asList("The forum 1 1", "Hall 1 1 1"), media);
        // Both short titles are 50 characters long: the first is cut mid-word at "the f", and the
        // second happens to end exactly at 50.
        assertEquals(Arrays.asList("Keynote speakers announced | Three keynote speakers will open the fair on the f",
                "Registration for exhibitors is open | Exhibitors can now book their stands for the fair."), news);
    }

    /** A feed of event 1010 is not one of event 101's ("101_%" matched "1010_..."). */
    @Test
    public void staleFeedsArePurgedPerEvent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SyncRunner.syncSampleEvent();
        RssReceiver.downloadNewsFeed(context, "101");
        RssDao dao = new RssDao(context);
        // Two extra feeds are copied from the downloaded one: 101_9999 carries the event's prefix
        // but a tag the download did not produce, and 1010_1 belongs to another event.
        dao.storeInDatabase("101_9999", null, dao.loadFromDatabase("101_3503"));
        dao.storeInDatabase("1010_1", null, dao.loadFromDatabase("101_3503"));

        assertEquals(1, RssReceiver.getNewsFeed(context, "101").size());
        List<String> tags = dao.getAllTagsFromDatabase(null);
        Collections.sort(tags);
        // After the read, 101_9999 must be gone while 1010_1 stays, so the underscore in the event
        // prefix has to act as a literal character and not as a single-character match.
        assertEquals(Arrays.asList("1010_1", "101_3503"), tags);
    }
}
