/*
 * Turns the items of RSS feeds into NewsItems for display, keeping feed order and item order
 * within each feed. The publication date is parsed with one resource pattern and reformatted with
 * another, and the description supplies a short title of at most 50 characters. Items whose date
 * is empty or fails to parse are logged and skipped, and the loop goes on with the rest.
 */
package com.norrovio.android.event.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.norrovio.android.event.R;
import com.norrovio.android.event.constant.CommonConstants;
import com.norrovio.android.event.model.NewsItem;
import com.norrovio.android.rssparser.model.RssFeed;
import com.norrovio.android.rssparser.model.RssItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * This class converts the RssItems of RssFeeds to NewsItems.
 */
public class RssUtil {

    private static final String TAG = RssUtil.class.getSimpleName();

    /**
     * Converts the items of the given rss feeds into news items. Items without a parsable date are skipped.
     */
    public static ArrayList<NewsItem> parseRssFeeds(Context context, ArrayList<RssFeed> rssFeedList) {
        // The input pattern must match the feed's pubdate text, and the output pattern sets the
        // shown date. Both formatters use the default locale.
        SimpleDateFormat dateFormatterIn = new SimpleDateFormat(context.getString(R.string.date));
        SimpleDateFormat dateFormatterOut = new SimpleDateFormat(context.getString(R.string.detail_date));
        ArrayList<NewsItem> rssNewsList = new ArrayList<>();

        for (RssFeed rssFeed : rssFeedList) {
            for (RssItem rssItem : rssFeed.getAllItems()) {
                try {
                    if (!TextUtils.isEmpty(rssItem.getPubdate())) {
                        // A pubdate that does not match the input pattern throws ParseException,
                        // which the catch below logs before moving on to the next item.
                        String date = dateFormatterOut.format(dateFormatterIn.parse(rssItem.getPubdate()));
                        String shortTitle = "";

                        if (!EventTextUtils.isEmpty(rssItem.getDescription())) {

                            // An 80-character description keeps its characters 0 to 49, while one
                            // of 50 characters or fewer is kept whole.
                            if (rssItem.getDescription().length() > 50) {
                                shortTitle = rssItem.getDescription().substring(0, 50);
                            } else {
                                shortTitle = rssItem.getDescription();
                            }
                        }

                        //Fill news item and add it into the list
                        NewsItem newsItem = new NewsItem();
                        // Every converted item receives the same RSS_ID, so ids do not tell feed
                        // items apart.
                        newsItem.setId(CommonConstants.RSS_ID);
                        newsItem.setFormattedDate(date);
                        newsItem.setTitle(rssItem.getTitle());

                        // The subtitle falls back to the item summary when the subtitle is empty.
                        if (!TextUtils.isEmpty(rssItem.getSubtitle())) {
                            newsItem.setSubtitle(rssItem.getSubtitle());
                        } else {
                            newsItem.setSubtitle(rssItem.getSummary());
                        }
                        newsItem.setShortTitle(shortTitle);
                        newsItem.setImageData(rssItem.getImage());
                        newsItem.setDescription(rssItem.getDescription());
                        rssNewsList.add(newsItem);
                    } else {
                        Log.w(TAG, "(RSS-Item: " + rssItem.getTitle() + ") Failed to parse Date because Date is empty!");
                    }
                } catch (ParseException e) {
                    Log.e(TAG, "(RSS-Item: " + rssItem.getTitle() + ") Failed to parse Date: " + rssItem.getPubdate());
                }
            }
        }
        return rssNewsList;
    }
}
