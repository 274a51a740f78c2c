/*
 * Downloads RSS feeds through RssService and mirrors them into SQLite under a tag chosen by the
 * caller, then rebuilds the same object tree from the stored rows. storeInDatabase writes one feed
 * row, then each item with its enclosures and at most one media group holding content and
 * thumbnails. Child keys are built from the tag plus running counters, and loadFromDatabase
 * follows those keys back down in the same nesting. Each public database method takes its
 * connection from the RssDatabase helper, closes it before returning, and holds the static monitor
 * for the whole operation.
 */
package com.norrovio.android.rssparser.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.norrovio.android.rssparser.database.RssDatabase;
import com.norrovio.android.rssparser.model.RssContent;
import com.norrovio.android.rssparser.model.RssEnclosure;
import com.norrovio.android.rssparser.model.RssFeed;
import com.norrovio.android.rssparser.model.RssGroup;
import com.norrovio.android.rssparser.model.RssItem;
import com.norrovio.android.rssparser.model.Thumbnail;
import com.norrovio.android.rssparser.service.RssService;
import com.norrovio.android.rssparser.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class RssDao {

    static final String TAG = RssDao.class.getName();

    /**
     * Static lock that every database method synchronizes on; because it is static, instances
     * created after it exists share it.
     */
    private static Object monitorObject;
    /**
     * Source of readable and writable connections; each method that opens one closes it again
     * before it returns.
     */
    private RssDatabase mDatabase;
    /**
     * Passed to ImageUtil when item images are stored.
     */
    private Context context;

    /**
     * Column names in exactly the order storeInDatabase builds its value arrays; generateValues
     * pairs the two by index, so adding or reordering a column means changing both places
     * together.
     */
    private String[] rssFeedColumns = new String[] {
            "tag",
            "title",
            "pubdate",
    };
    /**
     * First entry is the generated item key such as news_I0; the last, feed_fk, receives the feed
     * tag that loadItemListFromDb filters on.
     */
    private String[] rssItemColumns = new String[] {
            "item_id",
            "title",
            "description",
            "content",
            "summary",
            "subtitle",
            "link",
            "category",
            "updated",
            "image",
            "pubdate",
            "pubdateAsTimestamp",
            "feed_fk",
    };
    /**
     * item_id holds the owning item's generated key, which loadItemEnclosures queries by.
     */
    private String[] rssEnclosureColumns = new String[] {
            "enclosure_id",
            "url",
            "length",
            "type",
            "item_id",
    };
    /**
     * item_id links the group to its item's key; loadGroup reads only the first row found for an
     * item.
     */
    private String[] rssGroupColumns = new String[] {
            "group_id",
            "category",
            "description",
            "keywords",
            "player",
            "title",
            "duration",
            "item_id",
    };
    /**
     * group_id holds the generated group key such as news_G0, the value loadThumbnails selects on.
     */
    private String[] rssThumbnailColumns = new String[] {
            "thumbnail_id",
            "height",
            "width",
            "url",
            "time",
            "group_id",
    };
    /**
     * group_id holds the generated group key such as news_G0, the value loadContent selects on.
     */
    private String[] rssContentColumns = new String[] {
            "content_id",
            "duration",
            "expression",
            "isdefault",
            "medium",
            "type",
            "url",
            "format",
            "group_id",
    };

    /**
     * Creates the static lock only when none exists yet, then a new database helper; no connection
     * is opened here.
     */
    public RssDao(Context context) {
        if (monitorObject == null) {
            monitorObject = new Object();
        }
        this.context = context;
        mDatabase = new RssDatabase(context);
    }

    /**
     * Same as the full overload with no extra request parameters.
     */
    public RssFeed downloadData(String tag, String url, String imageDirectory, boolean saveInDatabase) {
        return downloadData(tag, url, null, imageDirectory, saveInDatabase);
    }

    /**
     * Builds an RssService for the URL, adds any parameters, and runs the request. Only a non-null
     * feed is stored, and only when saveInDatabase is true; it then replaces whatever is already
     * stored under the tag.
     */
    public RssFeed downloadData(String tag, String url, List<NameValuePair> params, String imageDirectory, boolean saveInDatabase) {
        RssFeed result = null;
        RssService rssService = new RssService(url);

        if (params != null) {
            rssService.addParams(params);
        }

        try {
            result = rssService.doRequest();
        } catch (Exception e) {
            Log.e(TAG, "Failed to download Rss-Feed. Url: " + url);
        }

        if (result != null && saveInDatabase) {
            storeInDatabase(tag, imageDirectory, result);
        }

        return result;
    }

    /**
     * Replaces the feed stored under tag inside one transaction. Keys grow from the tag: item n is
     * tag_In, enclosure k is tag_Ek, group g is tag_Gg, and that group's content and thumbnail
     * rows are tag_Gg_Cc and tag_Gg_Tt. Example: tag news with two items, where only the second
     * has a group, gives news_I0, news_I1 and news_G0, and news_G0 is linked to news_I1.
     */
    public void storeInDatabase(String tag, String imageDirectory, RssFeed rssFeed) {
        synchronized (monitorObject) {
            SQLiteDatabase db = mDatabase.getWritableDatabase();

            // Insert into the database
            db.beginTransaction();

            String[] where = new String[] { tag };
            // Removes the earlier feed row for this tag, so the insert below replaces it instead
            // of adding a second row with the same tag.
            db.delete("rss_feed", "tag = ?", where);

            // Fallback directory for item images when the caller passes none; the reassignment
            // affects only this call.
            if (imageDirectory == null) {
                imageDirectory = ".RSSImages";
            }

            // A null or empty title or pubdate is dropped by generateValues, so that column is
            // simply left out of the insert.
            String[] values = new String[] { tag, rssFeed.getTitle(), rssFeed.getPubdate() };
            db.insert("rss_feed", null, generateValues(rssFeedColumns, values));

            // itemCount numbers every item in this feed; groupCount rises only for items that have
            // a group, so group keys stay consecutive even when some items lack one.
            int itemCount = 0;
            int groupCount = 0;

            // Save RssItems to database
            ArrayList<RssItem> itemList = rssFeed.getAllItems();

            if (itemList != null) {
                for (RssItem item : itemList) {
                    // Whatever storeImage returns replaces the item's image before the row is
                    // written, so the database row and the in-memory item carry the same value.
                    if (item.getImage() != null) {
                        item.setImage(ImageUtil.storeImage(item.getImage(), imageDirectory, context));
                    }

                    // The timestamp is stored as text through the string concatenation and parsed
                    // back with Long.parseLong on load; the final value, the tag, fills feed_fk.
                    values = new String[] { tag + "_I" + itemCount, item.getTitle(), item.getDescription(), item.getContent(),
                            item.getSummary(), item.getSubtitle(), item.getLink(), item.getCategory(),
                            item.getUpdated(), item.getImage(), item.getPubdate(), item.getPubdateAsTimestamp() + "", tag };

                    // Every item row is written before its children, which reference it by the
                    // tag_I key built from the same itemCount.
                    db.insert("rss_item", null, generateValues(rssItemColumns, values));

                    // Save Enclosure to database
                    ArrayList<RssEnclosure> enclosureList = item.getEnclosures();
                    // Numbers enclosures within the current item only; each row points back to its
                    // item through the tag_I value in its last column.
                    int enclosureCount = 0;

                    if (enclosureList != null) {
                        for (RssEnclosure enclosure : enclosureList) {
                            values = new String[] { tag + "_E" + enclosureCount, enclosure.getUrl(), enclosure.getLength(), enclosure.getType(),
                                    tag + "_I" + itemCount };

                            db.insert("rss_enclosure", null, generateValues(rssEnclosureColumns, values));

                            enclosureCount++;
                        }
                    }

                    // Save group with its content and thumbnails
                    RssGroup rssGroup = item.getGroup();

                    if (rssGroup != null) {

                        // The group row takes its own key from groupCount and links back to the
                        // current item through the tag_I key.
                        values = new String[] { tag + "_G" + groupCount, rssGroup.getCategory(), rssGroup.getDescription(), rssGroup.getKeywords(),
                                rssGroup.getPlayer(), rssGroup.getTitle(), rssGroup.getDuration(), tag + "_I" + itemCount };

                        db.insert("rss_group", null, generateValues(rssGroupColumns, values));

                        List<RssContent> groupContent = rssGroup.getContent();
                        int contentCount = 0;

                        if (groupContent != null) {
                            for (RssContent content : groupContent) {
                                // isIsDefault returns text here, stored in the isdefault column
                                // and handed back to setIsDefault as a string by loadContent.
                                values = new String[] { tag + "_G" + groupCount + "_C" + contentCount, content.getDuration(), content.getExpression(), content.isIsDefault(),
                                        content.getMedium(), content.getType(), content.getUrl(), content.getFormat(), tag + "_G" + groupCount };

                                db.insert("rss_content", null, generateValues(rssContentColumns, values));

                                contentCount++;
                            }
                        }

                        List<Thumbnail> thumbnails = rssGroup.getThumbnail();
                        int thumbnailCount = 0;

                        if (thumbnails != null) {
                            for (Thumbnail thumbnail : thumbnails) {
                                // Thumbnail height, width and time are stored as text and read
                                // back as strings by loadThumbnails.
                                values = new String[] { tag + "_G" + groupCount + "_T" + thumbnailCount, thumbnail.getHeight(), thumbnail.getWidth(),
                                        thumbnail.getUrl(), thumbnail.getTime(), tag + "_G" + groupCount };

                                db.insert("rss_thumbnail", null, generateValues(rssThumbnailColumns, values));

                                thumbnailCount++;
                            }
                        }
                        groupCount++;
                    }

                    itemCount++;
                }
            }

            // setTransactionSuccessful has to come before endTransaction; without it
            // endTransaction rolls back the delete and every insert above.
            db.setTransactionSuccessful();
            db.endTransaction();

            db.close();
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public void deleteFromDatabase(String tag) {
        synchronized (monitorObject) {
            SQLiteDatabase db = mDatabase.getWritableDatabase();

            String[] where = new String[] { tag };
            db.delete("rss_feed", "tag = ?", where);

            db.close();
        }
    }

    /**
     * mask is a SQL LIKE pattern: "news%" matches "news" and "news_sport"; a backslash makes the
     * next "_" or "%" literal. A null mask returns every stored tag, and an empty list comes back
     * when nothing matches.
     */
    public List<String> getAllTagsFromDatabase(String mask) {
        List<String> result = new ArrayList<String>();

        synchronized (monitorObject) {
            Cursor cursor;
            SQLiteDatabase db = mDatabase.getReadableDatabase();

            // The Java string escape yields ESCAPE with a single backslash in SQL, and that single
            // backslash is what makes a following _ or % in mask literal.
            if (mask != null) {
                cursor = db.query("rss_feed", new String[] { "tag" },
                        "tag LIKE ? ESCAPE '\\'", new String[] { mask }, null, null, null);
            } else {
                cursor = db.query("rss_feed", new String[] { "tag" },
                        null, null, null, null, null);
            }

            // moveToFirst returns false on an empty cursor, so when there are no rows the list
            // stays empty and no missing row is read.
            if (cursor.moveToFirst()) {
                do {
                    result.add(cursor.getString(cursor.getColumnIndex("tag")));
                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close();
        }

        return result;
    }

    /**
     * Returns null for a null tag or when no feed row matches. Otherwise it builds the feed from
     * the first matching row and reads the whole item tree over the same connection before closing
     * it.
     */
    public RssFeed loadFromDatabase(String tag) {
        RssFeed result = null;
        Cursor cursor;

        if (tag != null) {
            synchronized (monitorObject) {
                SQLiteDatabase db = mDatabase.getReadableDatabase();

                cursor = db.query("rss_feed", rssFeedColumns, "tag = ?",
                        new String[] { tag }, null, null, null);

                if (cursor.moveToFirst()) {
                    result = new RssFeed();
                    result.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    result.setPubdate(cursor.getString((cursor.getColumnIndex("pubdate"))));
                    // Must run before db.close below, because the helper methods reuse this open
                    // connection and close only their own cursors.
                    result.setItemlist(loadItemListFromDb(tag, db));
                }

                cursor.close();
                db.close();
            }
        }

        return result;
    }

    /**
     * Rebuilds every item whose feed_fk equals the tag and attaches its enclosures and group
     * through its item_id key; returns an empty list, never null, when none match.
     */
    private ArrayList<RssItem> loadItemListFromDb(String tag, SQLiteDatabase db) {
        Cursor cursor;
        ArrayList<RssItem> result = new ArrayList<RssItem>();

        cursor = db.query("rss_item", rssItemColumns, "feed_fk = ?",
                new String[] { tag }, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                RssItem item = new RssItem();
                item.setPrivateId(cursor.getString(cursor.getColumnIndex("item_id")));
                item.setCategory(cursor.getString(cursor.getColumnIndex("category")));
                item.setContent(cursor.getString(cursor.getColumnIndex("content")));
                item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                item.setImage(cursor.getString(cursor.getColumnIndex("image")));
                item.setLink(cursor.getString(cursor.getColumnIndex("link")));
                item.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
                item.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
                item.setPubdate(cursor.getString(cursor.getColumnIndex("pubdate")));
                // Long.parseLong throws NumberFormatException on a null or non-numeric value, and
                // that exception propagates out of loadFromDatabase.
                item.setPubdateAsTimestamp(Long.parseLong(cursor.getString(cursor.getColumnIndex(
                        "pubdateAsTimestamp"))));
                item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                item.setUpdated(cursor.getString(cursor.getColumnIndex("updated")));

                // Same key that storeInDatabase wrote into the item_id column of this item's
                // enclosure and group rows.
                String relationId = cursor.getString(cursor.getColumnIndex("item_id"));

                item.setEnclosures(loadItemEnclosures(relationId, db));
                item.setGroup(loadGroup(relationId, db));

                result.add(item);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return  result;
    }

    /**
     * Returns null when the item has no group row, and uses only the first row otherwise, matching
     * storeInDatabase, which writes at most one group per item.
     */
    private RssGroup loadGroup(String id, SQLiteDatabase db) {
        Cursor cursor;
        RssGroup result = null;

        cursor = db.query("rss_group", rssGroupColumns,
                "item_id = ?",
                new String[] { id }, null, null, null);

        if (cursor.moveToFirst()) {
            result = new RssGroup();
            result.setCategory(cursor.getString(cursor.getColumnIndex("category")));
            result.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            result.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
            result.setKeywords(cursor.getString(cursor.getColumnIndex("keywords")));
            result.setPlayer(cursor.getString(cursor.getColumnIndex("player")));
            result.setTitle(cursor.getString((cursor.getColumnIndex("title"))));

            // Group key such as news_G0, under which the content and thumbnail rows were written.
            String relationId = cursor.getString(cursor.getColumnIndex("group_id"));

            result.setContent(loadContent(relationId, db));
            result.setThumbnail(loadThumbnails(relationId, db));
        }

        cursor.close();

        return result;
    }

    /**
     * Returns an empty list, never null, when the group has no thumbnails; the id columns are
     * queried but not copied onto the objects.
     */
    private List<Thumbnail> loadThumbnails(String id, SQLiteDatabase db) {
        Cursor cursor;
        List<Thumbnail> result = new ArrayList<Thumbnail>();

        cursor = db.query("rss_thumbnail", rssThumbnailColumns,
                "group_id = ?",
                new String[] { id }, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                Thumbnail thumbnail = new Thumbnail();
                thumbnail.setHeight(cursor.getString(cursor.getColumnIndex("height")));
                thumbnail.setWidth(cursor.getString(cursor.getColumnIndex("width")));
                thumbnail.setTime(cursor.getString(cursor.getColumnIndex("time")));
                thumbnail.setUrl(cursor.getString(cursor.getColumnIndex("url")));

                result.add(thumbnail);

            } while (cursor.moveToNext());
        }

        cursor.close();

        return result;
    }

    /**
     * Returns an empty list, never null, when the group has no content rows; content_id and
     * group_id are not copied onto the objects.
     */
    private List<RssContent> loadContent(String id, SQLiteDatabase db) {
        Cursor cursor;
        List<RssContent> result = new ArrayList<RssContent>();

        cursor = db.query("rss_content", rssContentColumns,
                "group_id = ?",
                new String[] { id }, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                RssContent content = new RssContent();
                content.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
                content.setExpression(cursor.getString(cursor.getColumnIndex("expression")));
                content.setFormat(cursor.getString(cursor.getColumnIndex("format")));
                content.setIsDefault(cursor.getString(cursor.getColumnIndex("isdefault")));
                content.setMedium(cursor.getString(cursor.getColumnIndex("medium")));
                content.setType(cursor.getString(cursor.getColumnIndex("type")));
                content.setUrl(cursor.getString(cursor.getColumnIndex("url")));

                result.add(content);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return result;
    }

    /**
     * Only length, type and url are restored; enclosure_id and item_id are read but not copied,
     * and an empty list comes back when nothing matches.
     */
    private ArrayList<RssEnclosure> loadItemEnclosures(String id, SQLiteDatabase db) {
        Cursor cursor;
        ArrayList<RssEnclosure> result = new ArrayList<RssEnclosure>();

        cursor = db.query("rss_enclosure", rssEnclosureColumns,
                "item_id = ?",
                new String[] { id }, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                RssEnclosure enclosure = new RssEnclosure();
                enclosure.setLength(cursor.getString(cursor.getColumnIndex("length")));
                enclosure.setType(cursor.getString(cursor.getColumnIndex("type")));
                enclosure.setUrl(cursor.getString(cursor.getColumnIndex("url")));

                result.add(enclosure);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return result;
    }

    /**
     * Pairs keys[i] with values[i] by index and skips null or empty values, so those columns are
     * left out of the insert and take the table's default. values must be at least as long as
     * keys. Example: rssFeedColumns with values news, null and an empty string yields only
     * tag=news.
     */
    private ContentValues generateValues(String[] keys, String[] values) {
        ContentValues result = new ContentValues();

        for (int i = 0; i < keys.length; i++) {
            if (!TextUtils.isEmpty(values[i])) {
                result.put(keys[i], values[i]);
            }
        }

        return result;
    }
}
