package com.norrovio.android.event.util;

import android.content.Context;

import com.norrovio.android.event.model.Group;
import com.norrovio.android.event.model.Module;
import com.norrovio.android.event.model.NewsItem;
import com.norrovio.android.rssparser.dao.RssDao;
import com.norrovio.android.rssparser.model.RssFeed;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the Rss data from the RssFeed urls, saves the data and fetches the data again to create news item out of it.
 */
public class RssReceiver {

    /**
     * Downloads an RssFeed item and saves it to the local database. On the next startup the RssFeed
     * data can be fetched from the local database instead of downloading it again.
     *
     * @param tag     A tag (id) to get specific RssFeed from the list.
     * @param url     The url to download RssFeed item from.
     */
    public static void downloadRssFeed(Context context, String tag, String url) {

        RssDao rssDao = new RssDao(context);
        // The images directory is read through the application context.
        rssDao.downloadData(tag, url, Properties.getImagesDirectory(context.getApplicationContext()), true);
    }

    /**
     * Returns the RssFeed item specified through the tag parameter. Loads the RssFeed from the database.
     *
     * @return RssFeed
     */
    public static RssFeed getRssFeed(Context context, String tag) {

        RssDao rssDao = new RssDao(context);
        return rssDao.loadFromDatabase(tag);
    }

    /**
     * Downloads all news feeds for a specific event.
     */
    public static void downloadNewsFeed(Context context, String eventId) {
        long groupId = getRssItemGroupId(context, eventId);

        if (groupId != -1) {
            DatabaseAccessUtil dau = new DatabaseAccessUtil(context.getContentResolver());
            ArrayList<NewsItem> rssList = dau.getRssNewsItemsByGroupId("" + groupId);

            if (rssList != null) {
                for (NewsItem item : rssList) {
                    // The news item's title is passed as the feed URL. Tags take the form
                    // eventId_itemId, such as "12_4", and must match the tags built in getNewsFeed
                    // and the prefix removed in removeNewsDeltaFromDb.
                    downloadRssFeed(context, eventId + "_" + item.getId(), item.getTitle());
                }
            }
        }
    }

    /**
     * Returns the list of RssFeed items of the event from the database.
     *
     * @param eventId The id of the event whose RssFeeds are fetched.
     * @return ArrayList of RssFeeds, saved into the database.
     */
    public static ArrayList<RssFeed> getNewsFeed(Context context, String eventId) {

        ArrayList<RssFeed> rssList = new ArrayList<>();
        ArrayList<String> downloadedIds = new ArrayList<>();
        long groupId = getRssItemGroupId(context, eventId);

        if (groupId != -1) {
            DatabaseAccessUtil dau = new DatabaseAccessUtil(context.getContentResolver());
            ArrayList<NewsItem> rssNewsList = dau.getRssNewsItemsByGroupId("" + groupId);

            if (rssNewsList != null) {
                for (NewsItem rssItem : rssNewsList) {
                    // The tag is recorded even when no feed is stored for it yet, so a feed that
                    // has not been downloaded is never removed below.
                    downloadedIds.add(eventId + "_" + rssItem.getId());
                    RssFeed rssFeed = getRssFeed(context, eventId + "_" + rssItem.getId());

                    if (rssFeed != null) {
                        rssList.add(rssFeed);
                    }
                }
            }
            // Runs only when a news group exists; otherwise nothing is deleted.
            removeNewsDeltaFromDb(context, eventId, downloadedIds);
        }
        return rssList;
    }

    /**
     * Removes the newsfeed delta from the db, which is outdated.
     */
    public static void removeNewsDeltaFromDb(Context context, String eventId, ArrayList<String> downloadedRssIds) {
        RssDao rssDao = new RssDao(context);
        List<String> tags = rssDao.getAllTagsFromDatabase(eventId + "\\_%");
        // The remaining stored tags of this event are the outdated ones: with "12_4" and "12_5"
        // stored and only "12_4" current, "12_5" is deleted.
        tags.removeAll(downloadedRssIds);

        for (String tag : tags) {
            rssDao.deleteFromDatabase(tag);
        }
    }

    private static long getRssItemGroupId(Context context, String eventId) {
        DatabaseAccessUtil dau = new DatabaseAccessUtil(context.getContentResolver());
        ArrayList<Module> moduleList = dau.getModulesByEventId("" + eventId);
        long groupId = -1;

        if (moduleList != null && moduleList.size() > 0) {
            for (Module module : moduleList) {
                ArrayList<Group> groupList = dau.getGroupsByModuleId("" + module.getId());

                if (groupList != null && groupList.size() > 0) {
                    for (Group group : groupList) {
                        ArrayList<NewsItem> rssNewsList = dau.getRssNewsItemsByGroupId("" + group.getId());

                        // Only the first group that has news items is used, although every group
                        // is still queried. Returns -1 when no module of the event has such a
                        // group.
                        if (groupId == -1 && rssNewsList != null && rssNewsList.size() > 0) {
                            groupId = group.getId();
                        }
                    }
                }
            }
        }

        return groupId;
    }

}
