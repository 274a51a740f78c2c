/*
 * Keeps a user's favorite items per event in a provider-backed favorites table and mirrors each
 * event's list into a private file named eventId + "_favorites.fav". Every add or delete rewrites
 * that file through persistFavorites, which rebuilds it from getFavoritesByEventId. That read
 * removes rows whose item no longer exists by calling deleteFavorite, which persists again.
 * Display fields such as title, subtitle, hall label and a formatted time are looked up per item
 * type through DatabaseAccessUtil, both for table rows and for entries read back from the file.
 * The date format is a static field that each constructor overwrites from the same string
 * resource.
 */
package com.norrovio.android.event.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.norrovio.android.event.R;
import com.norrovio.android.event.enumeration.ItemType;
import com.norrovio.android.event.eventprovider.EventProvider;
import com.norrovio.android.event.model.AdItem;
import com.norrovio.android.event.model.ContentItem;
import com.norrovio.android.event.model.EventItem;
import com.norrovio.android.event.model.Favorite;
import com.norrovio.android.event.model.Item;
import com.norrovio.android.event.model.MapItem;
import com.norrovio.android.event.model.MediaItem;
import com.norrovio.android.event.model.Module;
import com.norrovio.android.event.model.NewsItem;
import com.norrovio.android.event.model.PartyItem;
import com.norrovio.android.event.model.PersistedFavorite;
import com.norrovio.android.event.model.ReferentItem;
import com.norrovio.android.event.model.RouteItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Utility-class to iterate through and manage the users favorites.
 */
public class FavoritesUtil {

    /**
     * Format of the dates stored in the database.
     */
    private static SimpleDateFormat databaseFormat;

    /**
     * Used for string resources and for the file storage calls in persistFavorites and
     * getPersistedFavorites.
     */
    private Context mContext;
    private ContentResolver mContentResolver;
    private DatabaseAccessUtil mDau;

    /**
     * Constructor
     *
     * @param context
     */
    public FavoritesUtil(Context context) {
        mContext = context;

        mContentResolver = mContext.getContentResolver();
        // The access helper is built on this same content resolver, so item, module and favorite
        // lookups all go through one resolver.
        mDau = new DatabaseAccessUtil(mContentResolver);

        // database Format [for details see: R.string.event_item_date_format]
        databaseFormat = new SimpleDateFormat(mContext.getString(R.string.event_item_date_format));
    }

    /**
     * Add a Item to the local Favorites-Database.
     * @param f
     */
    public void addFavorite(Favorite f) {
        // The row key is the triple event_id, item_id, module_fk, which matches the where clause
        // of deleteFavorite. The timestamp column receives the favorite's start string and later
        // acts as the secondary sort key in getFavoritesByEventId.
        ContentValues cv = new ContentValues();
        cv.put("event_id", f.getEventId());
        cv.put("item_id", f.getItemId());
        cv.put("module_fk", f.getModuleId());
        cv.put("timestamp", f.getStart());
        mContentResolver.insert(EventProvider.FAVORITES_URI, cv);
        // Persisting after the insert makes the rewritten file include the new row.
        persistFavorites(f.getEventId());
    }

    /**
     * Delete a Item from the local Favorites-Database.
     * @param f
     */
    public void deleteFavorite(Favorite f) {
        // All three key columns must match, so deleting an item under one module leaves a favorite
        // for the same item under another module in place.
        String where = "event_id" +
                " = ? AND " +
                "item_id" +
                " = ? AND " +
                "module_fk" +
                " = ?";
        // The ints become strings by concatenation with an empty string, because selection
        // arguments are strings.
        String[] selectionArgs = {
                "" + f.getEventId(),
                "" + f.getItemId(),
                "" + f.getModuleId()
        };
        mContentResolver.delete(
                EventProvider.FAVORITES_URI,
                where,
                selectionArgs
        );
        // Persisting after the delete keeps the file in step with the table.
        persistFavorites(f.getEventId());
    }

    /**
     * Get all Favorites from the local Favorites-Database.
     * @param eventId
     * @return
     */
    public ArrayList<Favorite> getFavoritesByEventId(int eventId) {
        // Stale rows are collected separately and deleted only after the cursor is closed, not
        // while it is being read.
        ArrayList<Favorite> favorites = new ArrayList<Favorite>();
        ArrayList<Favorite> deleteFavorites = new ArrayList<Favorite>();

        String[] projection = {
                "event_id",
                "item_id",
                "module_fk",
                "timestamp"
        };
        String selection = "event_id"
                + " = ?";
        String[] selectionArgs = {
                "" + eventId
        };
        // Rows come back ordered by module first and then by the text of the timestamp column, so
        // favorites are grouped per module.
        Cursor c = mContentResolver.query(
                EventProvider.FAVORITES_URI,
                projection,
                selection,
                selectionArgs,
                "module_fk" + ", " + "timestamp"
        );

        // An empty result skips the loop and returns an empty list.
        if (c.moveToFirst()) {
            do {
                int itemId = c.getInt(c.getColumnIndex("item_id"));
                int moduleId = c.getInt(c.getColumnIndex("module_fk"));

                String title = "";
                String subtitle = "";
                String hallLabel = "";
                String time = "";
                ItemType itemtype = null;

                Item item = mDau.getItemByItemId("" + itemId);
                if (item == null) {
                    // Local item deleted
                    Favorite f = new Favorite(eventId, itemId, "", "", "", moduleId, 0, null);
                    // This placeholder carries only the key fields that deleteFavorite's where
                    // clause needs.
                    deleteFavorites.add(f);
                } else {
                    if (item instanceof ContentItem) {
                        ContentItem contentItem = (ContentItem) item;
                        title = contentItem.getTitle();
                        itemtype = ItemType.CONTENT_ITEM;
                    } else if (item instanceof EventItem) {
                        EventItem eventItem = (EventItem) item;
                        subtitle = eventItem.getTitle();
                        // For event items the formatted time range becomes the title and the item
                        // title becomes the subtitle. The title is an empty string when either
                        // date is missing or cannot be parsed.
                        title = getTime(eventItem.getStart(), eventItem.getEnd());
                        // DB format time for compare
                        time = c.getString(c.getColumnIndex("timestamp"));
                        itemtype = ItemType.EVENT_ITEM;
                    } else if (item instanceof ReferentItem) {
                        ReferentItem referentItem = (ReferentItem) item;
                        title = referentItem.getTitle();
                        itemtype = ItemType.REFERENT_ITEM;
                    } else if (item instanceof PartyItem) {
                        PartyItem partyItem = (PartyItem) item;
                        title = partyItem.getTitle();
                        // Only the first map coordinate decides the hall label. A missing map item
                        // leaves the label empty.
                        if (item.getMapCoordinates().size() > 0) {
                            String mapItemId = "" + item.getMapCoordinates().get(0).getMapItemId();
                            MapItem mapItem = mDau.getMapItemByItemId(mapItemId);
                            if (mapItem != null) {
                                hallLabel = mapItem.getTitle();
                            }
                        }
                        itemtype = ItemType.PARTY_ITEM;
                    } else if (item instanceof NewsItem) {
                        NewsItem newsItem = (NewsItem) item;
                        title = newsItem.getTitle();
                        subtitle = newsItem.getSubtitle();
                        itemtype = ItemType.NEWS_ITEM;
                    } else if (item instanceof MapItem) {
                        // nothing
                    } else if (item instanceof RouteItem) {
                        // nothing
                    } else if (item instanceof MediaItem) {
                        // nothing
                    } else if (item instanceof AdItem) {
                        // nothing
                    }

                    // Map, route, media and ad items, and any other type, reach this point with
                    // empty texts and a null item type, and are still returned. The module's
                    // position is copied into the favorite.
                    Module module = mDau.getModuleById("" + moduleId);
                    Favorite f = new Favorite(eventId, itemId, title, subtitle, hallLabel, moduleId, module.getPosition(), itemtype);
                    // start holds the raw timestamp column text only for event items. For every
                    // other type it is an empty string.
                    f.setStart(time);
                    favorites.add(f);
                }

            } while (c.moveToNext());
        }
        c.close();

        // Each deleteFavorite call persists the file, and the call after the loop persists once
        // more. Each of those persists runs this method again, which by then no longer finds the
        // deleted rows.
        if (deleteFavorites != null && deleteFavorites.size() > 0) {
            for (Favorite f : deleteFavorites) {
                deleteFavorite(f);
            }
            persistFavorites(eventId);
        }

        return favorites;
    }

    /**
     * Get a Favorite specified by itemId from the local Favorites-Database.
     * @param eventId
     * @param itemId
     * @return
     */
    public Favorite getFavoriteByItemAndModuleId(int eventId, int itemId) {
        String title = "";
        String subtitle = "";
        String hallLabel = "";
        String time = "";
        ItemType itemtype = null;

        // Unlike getFavoritesByEventId, the module here is looked up from the item rather than
        // from a stored row, so the module id and position follow the item's current module.
        Item item = mDau.getItemByItemId("" + itemId);
        Module module = mDau.getModuleByItemId("" + itemId);
        Favorite f;
        // Returning null for a vanished item is what getPersistedFavorites uses to leave the entry
        // out.
        if (item == null) {
            // Local item deleted
            f = null;
        } else {
            if (item instanceof ContentItem) {
                ContentItem contentItem = (ContentItem) item;
                title = contentItem.getTitle();
                itemtype = ItemType.CONTENT_ITEM;
            } else if (item instanceof EventItem) {
                EventItem eventItem = (EventItem) item;
                subtitle = eventItem.getTitle();
                title = getTime(eventItem.getStart(), eventItem.getEnd());
                Date startDate = null;
                try {
                    // Here start becomes epoch milliseconds as text, for example a parsed Date
                    // whose getTime() is 1000 yields "1000". getFavoritesByEventId instead uses
                    // the raw database string.
                    startDate = databaseFormat.parse(eventItem.getStart());
                } catch (ParseException e) {
                    // On a parse failure startDate is still null at this point, so the log prints
                    // null and time stays empty.
                    Log.e("FAVOURITES_UTIL", "startDate: " + startDate + " | Date-Format not parseable");
                }
                if (startDate != null) {
                    time = startDate.getTime() + "";
                }
                itemtype = ItemType.EVENT_ITEM;
            } else if (item instanceof ReferentItem) {
                ReferentItem referentItem = (ReferentItem) item;
                title = referentItem.getTitle();
                itemtype = ItemType.REFERENT_ITEM;
            } else if (item instanceof PartyItem) {
                PartyItem partyItem = (PartyItem) item;
                title = partyItem.getTitle();
                if (item.getMapCoordinates().size() > 0) {
                    String mapItemId = "" + item.getMapCoordinates().get(0).getMapItemId();
                    MapItem mapItem = mDau.getMapItemByItemId(mapItemId);
                    if (mapItem != null) {
                        hallLabel = mapItem.getTitle();
                    }
                }
                itemtype = ItemType.PARTY_ITEM;
            } else if (item instanceof NewsItem) {
                NewsItem newsItem = (NewsItem) item;
                title = newsItem.getTitle();
                subtitle = newsItem.getSubtitle();
                itemtype = ItemType.NEWS_ITEM;
            } else if (item instanceof MapItem) {
                // nothing
            } else if (item instanceof RouteItem) {
                // nothing
            } else if (item instanceof MediaItem) {
                // nothing
            } else if (item instanceof AdItem) {
                // nothing
            }

            // The eventId argument is copied as given, and the module id is narrowed from long to
            // int.
            f = new Favorite(eventId, itemId, title, subtitle, hallLabel, (int) module.getId(), module.getPosition(), itemtype);
            f.setStart(time);
        }

        return f;
    }

    /**
     * Parse the raw Date- String from server to a pretty String to be displayed in the view.
     *
     * @param start
     * @param end
     * @return
     */
    private String getTime(String start, String end) {
        // Returns an empty string when either bound is empty or fails to parse.
        String time = "";

        if (!EventTextUtils.isEmpty(start) && !EventTextUtils.isEmpty(end)) {
            // database Format [for details see: R.string.event_item_date_format]
            SimpleDateFormat databaseFormat = new SimpleDateFormat(mContext.getString(R.string.event_item_date_format));
            // formats for calculating the formated String
            SimpleDateFormat timeFormat = new SimpleDateFormat(mContext.getString(R.string.time));
            // Same-day ranges use the day-bearing date pattern once. Multi-day ranges repeat the
            // plain date pattern on both ends. All patterns come from string resources.
            SimpleDateFormat dateDayFormat = new SimpleDateFormat(mContext.getString(R.string.detail_date));
            SimpleDateFormat dateFormat = new SimpleDateFormat(mContext.getString(R.string.date));

            Date startDate = null;
            Date endDate = null;
            try {
                startDate = databaseFormat.parse(start);
                endDate = databaseFormat.parse(end);
            } catch (ParseException e) {
                Log.e("FAVOURITES_UTIL", e.getMessage());
            }

            if (startDate != null && endDate != null) {
                // Days are compared by DAY_OF_YEAR in the default calendar and time zone, so only
                // the day number within the year is checked.
                Calendar cal = Calendar.getInstance();
                cal.setTime(startDate);
                int startDay = cal.get(Calendar.DAY_OF_YEAR);
                cal.setTime(endDate);
                int endDay = cal.get(Calendar.DAY_OF_YEAR);

                // For a start at 00:00 and an end at 01:15 on the same day, the result is the
                // day-bearing start date, the start time, a dash, the end time and then the clock
                // label written once. The other branch writes the label after each time.
                if (startDay == endDay) {
                    // start[18-02-2014 | 00:00]; end[18-02-2014 | 01:15]
                    time = dateDayFormat.format(startDate) +
                            ", " + timeFormat.format(startDate) + " - " +
                            timeFormat.format(endDate) + " " +
                            mContext.getString(R.string.clock);
                } else {
                    // start[18-02-2014 | 00:00]; end[19-02-2014 | 10:00]
                    time = dateFormat.format(startDate) +
                            ", " + timeFormat.format(startDate) + " " + mContext.getString(R.string.clock) + " - " +
                            dateFormat.format(endDate) + ", " + timeFormat.format(endDate) + " " +
                            mContext.getString(R.string.clock);
                }
            }
        }

        return time;
    }

    /**
     * Check if the item is saved in the local Favorites-Database.
     *
     * @param itemId
     * @return
     */
    public boolean isItemFavorite(int itemId) {
        // Matches on item_id alone, across every event and module, and reports true when at least
        // one row exists.
        boolean isFavorite = false;

        String[] projection = {
                "event_id",
                "item_id",
                "module_fk"
        };
        String selection = "item_id"
                + " = ?";
        String[] selectionArgs = {
                "" + itemId
        };
        Cursor c = mContentResolver.query(
                EventProvider.FAVORITES_URI,
                projection,
                selection,
                selectionArgs,
                null
        );

        if (c.moveToFirst()) {
            isFavorite = true;
        }
        c.close();

        return isFavorite;
    }

    /**
     * Persist all favorites in a local file.
     * @param eventId
     */
    private void persistFavorites(int eventId) {
        // Only event and item ids are stored. getPersistedFavorites rebuilds the display fields on
        // read.
        ArrayList<PersistedFavorite> persistFavList = new ArrayList<PersistedFavorite>();
        // Reading this list can itself delete stale rows and re-enter this method before the file
        // below is written.
        ArrayList<Favorite> favList = getFavoritesByEventId(eventId);

        for (Favorite favorite : favList) {
            persistFavList.add(new PersistedFavorite(favorite.getEventId(), favorite.getItemId()));
        }
        // replace the stored file
        LocalPersistence.deleteObjectFromStorage(mContext, eventId + "_favorites.fav");
        // Deleting first means the write starts from an absent file. writeObjectToFile catches its
        // I/O errors, so a failed write is not reported to the caller.
        LocalPersistence.writeObjectToFile(mContext, persistFavList, eventId + "_favorites.fav");
    }

    /**
     * Get all persisted favorites from local file.
     * @param eventId
     * @return
     */
    public ArrayList<Favorite> getPersistedFavorites(int eventId) {
        ArrayList<Favorite> favList = new ArrayList<Favorite>();
        ArrayList<Favorite> deleteFavorites = new ArrayList<Favorite>();
        // A missing or unreadable file makes readObjectFromFile return null, and the method then
        // returns an empty list.
        ArrayList<PersistedFavorite> persistFavList = (ArrayList<PersistedFavorite>) LocalPersistence.readObjectFromFile(mContext, eventId + "_favorites.fav");

        if(persistFavList != null) {
            for (PersistedFavorite persistFavorite : persistFavList) {
                // Each entry's display data is rebuilt from the current item, so titles reflect
                // the latest database contents.
                Favorite f = getFavoriteByItemAndModuleId(persistFavorite.getEventId(), persistFavorite.getItemId());
                if (f != null) {
                    // there is an item for the favorite
                    favList.add(f);
                } else {
                    // no item found, delete favorite
                    deleteFavorites.add(f);
                }
            }
        }

        // persistFavorites then rewrites the file from the table's current rows, which replaces
        // the entries whose item was missing.
        if (deleteFavorites != null && deleteFavorites.size() > 0) {
            for (Favorite f : deleteFavorites) {
                if (f != null) {
                    deleteFavorite(f);
                }
            }
            persistFavorites(eventId);
        }

        return favList;
    }
}
