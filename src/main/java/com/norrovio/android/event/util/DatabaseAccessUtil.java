/*
 * Reads the event app's stored content through a ContentResolver and turns cursor rows into model
 * objects: events, modules, groups, typed items, addresses, persons, map coordinates, categories,
 * attachments, external links and simple link maps. The resolver given to the constructor is the
 * only state, and every query method follows the same pattern: build a parameterised selection,
 * query one EventProvider URI, copy columns by name into fresh models, then close the cursor.
 * Single-item lookups by id also load the item's addresses, persons, map coordinates and
 * categories through further queries. Group listings skip that enrichment and can report per-row
 * progress to an optional listener. getItemByItemId tries each item type in a fixed order until
 * one lookup returns a result.
 */
package com.norrovio.android.event.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.norrovio.android.event.eventprovider.EventProvider;
import com.norrovio.android.event.fragment.GenericListFragment.GetItemProgressListener;
import com.norrovio.android.event.model.AdItem;
import com.norrovio.android.event.model.Address;
import com.norrovio.android.event.model.Attachment;
import com.norrovio.android.event.model.Category;
import com.norrovio.android.event.model.ContentItem;
import com.norrovio.android.event.model.Event;
import com.norrovio.android.event.model.EventItem;
import com.norrovio.android.event.model.ExternalLink;
import com.norrovio.android.event.model.Group;
import com.norrovio.android.event.model.Item;
import com.norrovio.android.event.model.MapCoordinate;
import com.norrovio.android.event.model.MapItem;
import com.norrovio.android.event.model.MediaItem;
import com.norrovio.android.event.model.Module;
import com.norrovio.android.event.model.NewsItem;
import com.norrovio.android.event.model.PartyItem;
import com.norrovio.android.event.model.Person;
import com.norrovio.android.event.model.ReferentItem;
import com.norrovio.android.event.model.RouteItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stateless apart from the resolver, so one instance can serve any number of lookups; each method
 * opens and closes its own cursor and keeps nothing between calls.
 */
public class DatabaseAccessUtil{
    /**
     * Every query goes through this resolver. The methods that test it for null return an empty
     * model, an empty list, an empty string or null in place of querying, and each of them
     * documents which one below.
     */
    ContentResolver mContentResolver = null;

    /**
     * Keeps the resolver exactly as passed, including null; no query runs here, so nothing about
     * the provider is checked until the first lookup.
     */
    public DatabaseAccessUtil(ContentResolver contentResolver) {
        super();
        mContentResolver = contentResolver;
    }

    /**
     * Returns a new Event even when nothing is found: with a null resolver or no matching _id the
     * Event carries only its constructor defaults, so callers cannot use null to detect a miss and
     * must inspect the fields instead.
     */
    public Event getEventByEventId(String eventId){
        // Created before the query so the same object is returned on every path, filled or not.
        Event event = new Event();
        if(mContentResolver != null){
            // The id is bound as a selection argument instead of being concatenated into the SQL,
            // so quotes or other characters in eventId cannot change the statement.
            String selection = "_id = ?";
            String[] args = new String[]{
                    eventId
            };
            // Passing a null projection asks for all columns, which the column lookups below rely
            // on; any column they name must be present in this URI's result, because
            // getColumnIndex returns -1 for a missing name.
            Cursor cursor = mContentResolver.query(EventProvider.GET_EVENT_LIST_URI, null, selection, args, null);

            // Only the first row is read; a second row with the same _id would be ignored.
            if (cursor.moveToFirst()) {
                // _id is fetched as text and parsed with Long.parseLong, so it must hold integer
                // text; a NULL or non-numeric value throws NumberFormatException and aborts the
                // whole lookup.
                event.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
                event.setName(cursor.getString(cursor.getColumnIndex("name")));
                event.setDescription(cursor.getString(cursor.getColumnIndex("description")));

                // event_start and event_end follow the same rule as _id: each must contain text
                // that Long.parseLong accepts, for example "1700000000000", or the method throws
                // before returning.
                event.setEventStart(Long.parseLong(cursor.getString(cursor.getColumnIndex("event_start"))));
                event.setEventEnd(Long.parseLong(cursor.getString(cursor.getColumnIndex("event_end"))));

                event.setIconUrl(cursor.getString(cursor.getColumnIndex("icon_url")));
                event.setIconData(cursor.getString(cursor.getColumnIndex("icon_data")));
                event.setLogoUrl(cursor.getString(cursor.getColumnIndex("logo_url")));
                event.setLogoData(cursor.getString(cursor.getColumnIndex("logo_data")));

                // online_start and online_end are parsed the same way, so all four time columns
                // plus _id must be numeric for any event to load.
                event.setOnlineStart(Long.parseLong(cursor.getString(cursor.getColumnIndex("online_start"))));
                event.setOnlineEnd(Long.parseLong(cursor.getString(cursor.getColumnIndex("online_end"))));
                event.setRouteMapImageUrl(cursor.getString(cursor.getColumnIndex("route_map_url")));
                event.setRouteMapImageData(cursor.getString(cursor.getColumnIndex("route_map_data")));
                event.setTitleBgColor(cursor.getString(cursor.getColumnIndex("title_bg_color")));
                event.setTitleFontColor(cursor.getString(cursor.getColumnIndex("title_font_color")));
                // has_content is stored as text and mapped to a boolean by exact comparison below.
                String hasContent = cursor.getString(cursor.getColumnIndex("has_content"));
                // Only the exact string "1" turns the flag on; NULL, "", "0", "true" or " 1" all
                // leave it at the Event default. The emptiness test runs first, and since "1" is
                // not empty the flag outcome depends on the equals check alone.
                if(!EventTextUtils.isEmpty(hasContent) && "1".equals(hasContent)){
                    event.setHasContent(true);
                }
            }
            // The cursor is closed after all reads so none of the getString calls above touch a
            // closed cursor; on the null-resolver path no cursor exists.
            if(cursor != null) { cursor.close(); }
        }
        // Reached on every path, so the caller always gets a non-null Event.
        return event;
    }

    /**
     * Lists every module whose event_fk equals eventId, sorted by position; returns an empty list,
     * not null, when the resolver is null or the event has no modules.
     */
    public ArrayList<Module> getModulesByEventId(String eventId){
        ArrayList<Module> moduleList = new ArrayList<>();
        if(mContentResolver != null){
            String selection = "event_fk = ?";
            String[] args = new String[]{
                    eventId
            };
            // The sort order "position" is ascending by default in SQL, so the list is ready for
            // display order; the order among modules sharing a position is whatever the database
            // yields.
            Cursor cursor = mContentResolver.query(EventProvider.MODULE_URI, null, selection, args, "position");

            // The do/while runs only after moveToFirst succeeded, so the body sees at least one
            // row and each pass appends a fresh Module before advancing.
            if (cursor.moveToFirst()) {
                do{
                    Module module = new Module();
                    module.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
                    module.setLabel(cursor.getString(cursor.getColumnIndex("label")));
                    module.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    module.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    // position is parsed with Integer.parseInt, so it must be integer text within
                    // the int range; a larger value or NULL throws and no list is returned.
                    module.setPosition(Integer.parseInt(cursor.getString(cursor.getColumnIndex("position"))));
                    moduleList.add(module);
                }while(cursor.moveToNext());
            }
            // Closed only after the loop has consumed every row.
            if(cursor != null) { cursor.close(); }
        }
        return moduleList;
    }

    /**
     * Resolves the _id of the module placed at a given position within an event. It returns null
     * when no row matches and the empty string "" when the resolver is null, so callers can tell
     * the two cases apart.
     */
    public String getModulesByEventIdAndPosition(String eventId, int position){
        // Stays null unless a matching row is read or the resolver is missing.
        String id = null;
        if(mContentResolver != null){
            // The placeholders are bound in order, so the first argument must be the position and
            // the second the event id.
            String selection = "position = ? AND event_fk = ?";
            // Example: position 2 and eventId "7" produce the arguments {"2", "7"}, matching
            // "position = 2 AND event_fk = 7"; concatenating with "" converts the int to text for
            // the string-only argument array.
            String[] args = new String[]{
                    "" + position,
                    eventId
            };
            Cursor cursor = mContentResolver.query(EventProvider.MODULE_URI, null, selection, args, null);

            // When several modules of the event share the same position, only the first row
            // returned is used, and without a sort order that row depends on the provider.
            if (cursor.moveToFirst()) {
                 id = cursor.getString(cursor.getColumnIndex("_id"));
            }
            if(cursor != null) { cursor.close(); }
        } else {
            // The empty string marks a missing resolver, as opposed to null for "no such module".
            id = "";
        }
        return id;
    }

    /**
     * Fills a single Module from the rows whose _id equals id. A miss or a null resolver returns a
     * Module with default values, never null.
     */
    public Module getModuleById(String id){
        Module module = new Module();
        if(mContentResolver != null){
            String selection = "_id = ?";
            String[] args = new String[]{
                    id
            };
            Cursor cursor = mContentResolver.query(EventProvider.MODULE_URI, null, selection, args, null);

            // Guarding the loop with moveToFirst keeps getString from reading before the first row
            // on an empty result.
            if (cursor.moveToFirst()) {
                // The same Module is overwritten on every pass, so if several rows matched, the
                // last one read would supply all the fields.
                do{
                    module.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
                    module.setLabel(cursor.getString(cursor.getColumnIndex("label")));
                    module.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    module.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    module.setPosition(Integer.parseInt(cursor.getString(cursor.getColumnIndex("position"))));
                }while(cursor.moveToNext());
            }
            if(cursor != null) { cursor.close(); }
        }
        // Always non-null; check the id field to see whether anything was found.
        return module;
    }

    /**
     * Finds the module an item belongs to by walking item -> group_item_map -> item_group, up
     * through the parent groups (group_fk) to the top-level group, -> module. Returns an empty
     * Module, not null, when nothing matches.
     */
    public Module getModuleByItemId(String itemId){
        // Created up front so a miss returns an empty Module rather than null, matching the other
        // module lookups.
        Module module = new Module();
        if(mContentResolver != null){
            // With several tables joined, names such as _id, label and title could come from more
            // than one table; projecting module.* limits the result to module columns, so the
            // reads below take the module's values.
            String[] projection = {
                    "module.*"
            };
            // The join conditions live in the selection, so the query behind
            // GET_MODULE_BY_ITEM_URI must bring module, item_group and group_item_map into one
            // FROM clause for these qualified names to resolve. Sub-groups carry no module, so
            // item_group is any group above the item's own groups.
            String selection = "module._id = item_group.module_fk AND "
                    + "item_group._id IN (WITH RECURSIVE up(id) AS (SELECT group_fk FROM group_item_map WHERE item_fk = ? "
                    + "UNION SELECT parent.group_fk FROM item_group parent, up WHERE parent._id = up.id) SELECT id FROM up) AND "
                    + "group_item_map.item_fk = ?";

            // The item id appears twice because the selection has two placeholders: the seed of
            // the recursive group walk and the group_item_map join condition. Example: item 42 in
            // group 5, whose parent group 3 has module_fk 9, gives up = {5, 3}, and module 9 is
            // returned.
            String[] args = new String[]{
                    itemId, itemId
            };
            // The projection and the qualified selection both depend on the FROM clause this URI
            // builds, so the URI and the SQL text here must change together.
            Cursor cursor = mContentResolver.query(EventProvider.GET_MODULE_BY_ITEM_URI, projection, selection, args, null);

            // The join can produce one row per matching group_item_map row, and the loop keeps
            // writing into the same Module, so the last row read wins; for an item whose groups
            // all lead to one module, every row carries the same module.
            if (cursor.moveToFirst()) {
                do{
                    module.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
                    module.setLabel(cursor.getString(cursor.getColumnIndex("label")));
                    module.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    module.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    module.setPosition(Integer.parseInt(cursor.getString(cursor.getColumnIndex("position"))));
                }while(cursor.moveToNext());
            }
            if(cursor != null) { cursor.close(); }
        }
        return module;
    }

    /**
     * Fills a Module from the rows whose label equals the argument; with no match or a null
     * resolver the Module keeps its default values.
     */
    public Module getModuleByLabel(String label){
        Module module = new Module();
        if(mContentResolver != null){
            String selection = "label = ?";
            String[] args = new String[]{
                    label
            };
            Cursor cursor = mContentResolver.query(EventProvider.MODULE_URI, null, selection, args, null);

            // No sort order is given, so if two modules share a label, which one's fields remain
            // after the loop depends on the row order the provider returns.
            if (cursor.moveToFirst()) {
                do{
                    module.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
                    module.setLabel(cursor.getString(cursor.getColumnIndex("label")));
                    module.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    module.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    module.setPosition(Integer.parseInt(cursor.getString(cursor.getColumnIndex("position"))));
                }while(cursor.moveToNext());
            }
            if(cursor != null) { cursor.close(); }
        }
        return module;
    }

    /**
     * Returns the _id of one visible group belonging to the module: null when the module has no
     * visible group, "" when the resolver is null.
     */
    public String getItemGroupId(String moduleId){
        String itemGroupId = null;
        if(mContentResolver != null){
            // Only the three columns the selection and the read need are requested, which keeps
            // the cursor narrow.
            String[] projection = {
                    "_id",
                    "invisible",
                    "module_fk"
            };
            // invisible is compared to the text "0", so only groups whose flag matches "0" count
            // as visible; any other value, or NULL, excludes the group.
            String selection = "module_fk = ? AND invisible = ?";
            // Concatenating with "" turns a null moduleId into the four-letter string "null"
            // instead of binding a null argument, so a null id searches for that literal text.
            String[] args = new String[]{
                    "" + moduleId,
                    "0"
            };
            // No sort order is passed, so "first visible group" means whichever row the provider
            // returns first.
            Cursor cursor = mContentResolver.query(EventProvider.GET_GROUP_LIST_URI, projection, selection, args, null);

            // Only the first row is read; further visible groups of the module are ignored.
            if (cursor.moveToFirst()) {
                itemGroupId = cursor.getString(cursor.getColumnIndex("_id"));
            }
            if(cursor != null) { cursor.close(); }
        }else{
            // The empty string signals a missing resolver, distinct from null for "no visible
            // group".
            itemGroupId = "";
        }
        return itemGroupId;
    }

    /**
     * Lists the module's visible groups ordered by position then title, then replaces a lone group
     * by its visible sub-groups when it has any. Returns an empty list when the resolver is null
     * or no group matches.
     */
    public ArrayList<Group> getGroupsByModuleId(String moduleId){
        ArrayList<Group> groupList = new ArrayList<>();
        if(mContentResolver != null){
            // A null projection returns all columns, which the reads of subtitle, short_title,
            // image_url and image_data require.
            String[] projection = null;
            String selection = "module_fk = ? AND invisible = ?";
            String[] args = new String[]{
                    "" + moduleId,
                    "0"
            };
            // "position, title" sorts by position first and breaks ties alphabetically by title,
            // giving a stable display order for groups sharing a position.
            Cursor cursor = mContentResolver.query(EventProvider.GET_GROUP_LIST_URI, projection, selection, args, "position, title");

            if (cursor.moveToFirst()) {
                do{
                    Group group = new Group();
                    group.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
                    group.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    group.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
                    group.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
                    group.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    group.setPosition(Integer.parseInt(cursor.getString(cursor.getColumnIndex("position"))));
                    group.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
                    group.setImageData(cursor.getString(cursor.getColumnIndex("image_data")));
                    groupList.add(group);
                }while(cursor.moveToNext());
            }
            if(cursor != null) { cursor.close(); }
        }
        // a single group is replaced by its sub groups, if it has any
        if(groupList != null && groupList.size() == 1){
            // getGroupsByGroupId collapses single children itself, so a chain of only-children is
            // followed down. Example: module group 10 has only child 11, which has children 12 and
            // 13; the call for "10" returns [12, 13], and that list replaces [10].
            ArrayList<Group> tempGroupList = getGroupsByGroupId("" + groupList.get(0).getId());
            // An empty result means the lone group has no visible children, and it is then kept as
            // the single entry.
            if(tempGroupList != null && tempGroupList.size() > 0){
                groupList = tempGroupList;
            }
        }
        return groupList;
    }

    /**
     * Lists the visible direct children of groupId, ordered by position then title, and applies
     * the same single-child collapse as getGroupsByModuleId; returns an empty list when the
     * resolver is null or there are no children.
     */
    public ArrayList<Group> getGroupsByGroupId(String groupId){
        ArrayList<Group> groupList = new ArrayList<>();
        if(mContentResolver != null){
            String[] projection = null;
            // group_fk points a group at its parent, so this selects the children of groupId, and
            // invisible = "0" drops hidden ones.
            String selection = "group_fk = ? AND invisible = ?";
            String[] args = new String[]{
                    "" + groupId,
                    "0"
            };
            // Same ordering as the module listing, so a collapsed level keeps position-then-title
            // order.
            Cursor cursor = mContentResolver.query(EventProvider.GET_GROUP_LIST_URI, projection, selection, args, "position, title");

            if (cursor.moveToFirst()) {
                do{
                    Group group = new Group();
                    group.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
                    group.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    group.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
                    group.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
                    group.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    group.setPosition(Integer.parseInt(cursor.getString(cursor.getColumnIndex("position"))));
                    group.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
                    group.setImageData(cursor.getString(cursor.getColumnIndex("image_data")));
                    groupList.add(group);
                }while(cursor.moveToNext());
            }
            if(cursor != null) { cursor.close(); }
        }
        // The collapse recurses once per only-child level; the recursion stops at the first level
        // with zero or several visible children, so the group_fk links must form a tree for it to
        // end.
        if(groupList != null && groupList.size() == 1){
            // The lone child's id is turned into text for the next query; its children, if any,
            // become the result.
            ArrayList<Group> tempGroupList = getGroupsByGroupId("" + groupList.get(0).getId());
            if(tempGroupList != null && tempGroupList.size() > 0){
                groupList = tempGroupList;
            }
        }
        return groupList;
    }

    /**
     * Tries the typed lookups in a fixed order (party, referent, news, content, event, route, map,
     * media, ad) and returns the first non-null result, or null when all nine miss. Each miss
     * costs one query, so an ad item is found only after eight empty lookups.
     */
    public Item getItemByItemId(String id){
        // If the same _id existed in two item tables, the type tried earlier in this chain would
        // be returned and the later one never seen.
        Item item = getPartyItemByItemId(id);
        if(item == null){
            item = getReferentItemByItemId(id);
        }
        if(item == null){
            item = getNewsItemByItemId(id);
        }
        if(item == null){
            item = getContentItemByItemId(id);
        }
        if(item == null){
            item = getEventItemByItemId(id);
        }
        if(item == null){
            item = getRouteItemByItemId(id);
        }
        if(item == null){
            item = getMapItemByItemId(id);
        }
        if(item == null){
            item = getMediaItemByItemId(id);
        }
        if(item == null){
            item = getAdItemByItemId(id);
        }
        // Null only when every typed lookup found no row for the id.
        return item;
    }

    /**
     * Convenience overload that loads every matching party item.
     */
    public ArrayList<? extends Item> getItemsByGroupId(String groupId, GetItemProgressListener getItemProgressListener) {
        return getItemsByGroupId(groupId, false, getItemProgressListener);
    }

    /**
     * Concatenates the per-type lists in a fixed order (party, referent, news, content, event,
     * route, media, map, ad); each sub-list keeps its own sort, so there is no single overall
     * order across types.
     */
    public ArrayList<? extends Item> getItemsByGroupId(String groupId, boolean limitToOneItem, GetItemProgressListener getItemProgressListener) {
        ArrayList<Item> itemList = new ArrayList<>();
        // limitToOneItem is passed only to the party query; every other type always returns all
        // its matching rows.
        itemList.addAll(getPartyItemsByGroupId(groupId, limitToOneItem, getItemProgressListener));
        // Each sub-query reports progress starting again at 0 against its own row count, so a
        // listener sees several 0-to-max runs, one per non-empty type, rather than one cumulative
        // count.
        itemList.addAll(getReferentItemsByGroupId(groupId, getItemProgressListener));
        itemList.addAll(getNewsItemsByGroupId(groupId, getItemProgressListener));
        itemList.addAll(getContentItemsByGroupId(groupId, getItemProgressListener));
        itemList.addAll(getEventItemsByGroupId(groupId, getItemProgressListener));
        itemList.addAll(getRouteItemsByGroupId(groupId, getItemProgressListener));
        // Media items are appended before map items here, the reverse of the lookup order in
        // getItemByItemId.
        itemList.addAll(getMediaItemsByGroupId(groupId, getItemProgressListener));
        itemList.addAll(getMapItemsByGroupId(groupId, getItemProgressListener));
        itemList.addAll(getAdItemsByGroupId(groupId, getItemProgressListener));
        return itemList;
    }

    /**
     * Lists the visible news items of a group except those whose short_title is "RSS", newest date
     * first. The qualified group_item_map.group_fk requires the URI's query to join that table.
     */
    public ArrayList<NewsItem> getNewsItemsByGroupId(String groupId, GetItemProgressListener getItemProgressListener) {
        ArrayList<NewsItem> itemList = new ArrayList<>();

        // With SQL's three-valued logic, NOT short_title = ? is NULL, not true, when short_title
        // is NULL, so news items with no short title are matched through the IS NULL branch.
        String selection = "group_item_map.group_fk = ? AND invisible = ? AND (short_title IS NULL OR NOT short_title = ?)";
        String[] selectionArgs = new String[]{groupId, "0", "RSS"};

        // Sorting is done by the database on the stored date values; the loop below keeps that
        // order when appending.
        Cursor cursor = mContentResolver.query(EventProvider.GET_GROUP_NEWS_ITEM_URI, null, selection, selectionArgs, "date DESC");
        // When no row matches, no progress is reported at all and an empty list is returned.
        if (cursor.moveToFirst()) {
            // A 0-of-count call announces the total before the first row is copied, so a listener
            // can size its indicator up front.
            reportGetItemProgress(getItemProgressListener, 0, cursor.getCount());
            do {
                NewsItem item = new NewsItem();
                item.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
                item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                item.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
                item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
                item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                item.setContent(cursor.getString(cursor.getColumnIndex("content")));
                item.setExhibitionStand(cursor.getString(cursor.getColumnIndex("exhibition_stand")));
                item.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
                item.setImageData(cursor.getString(cursor.getColumnIndex("image_data")));
                item.setSortName(cursor.getString(cursor.getColumnIndex("sort_name")));
                item.setRelImageUrl(cursor.getString(cursor.getColumnIndex("rel_image_url")));
                item.setRelImageData(cursor.getString(cursor.getColumnIndex("rel_image_data")));
                // position is parsed as a long here, unlike the int used for modules and groups; a
                // NULL or non-numeric value throws NumberFormatException.
                item.setPosition(Long.parseLong(cursor.getString(cursor.getColumnIndex("position"))));
                item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
                item.setDate(cursor.getString(cursor.getColumnIndex("date")));
                itemList.add(item);
                // Reports rows done after each append; for three rows the listener sees (0,3),
                // (1,3), (2,3), (3,3).
                reportGetItemProgress(getItemProgressListener, cursor.getPosition() + 1, cursor.getCount());
            } while (cursor.moveToNext());
        }

        if(cursor != null) { cursor.close(); }
        return itemList;
    }

    /**
     * Returns only the group's news items whose short_title is exactly "RSS", newest first,
     * without progress reporting; together with getNewsItemsByGroupId this splits a group's news
     * into RSS and non-RSS lists.
     */
    public ArrayList<NewsItem> getRssNewsItemsByGroupId(String groupId) {
        ArrayList<NewsItem> itemList = new ArrayList<>();

        // Unlike the non-RSS listing there is no invisible filter, so RSS items flagged invisible
        // are included too.
        String selection = "group_item_map.group_fk = ? AND short_title = ?";
        String[] selectionArgs = new String[]{groupId, "RSS"};

        // Uses the same URI and sort as the non-RSS listing, so both lists come back with the same
        // field set and date ordering.
        Cursor cursor = mContentResolver.query(EventProvider.GET_GROUP_NEWS_ITEM_URI, null, selection, selectionArgs, "date DESC");
        if (cursor.moveToFirst()) {
            do {
                NewsItem item = new NewsItem();
                item.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
                item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                item.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
                item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
                item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                item.setContent(cursor.getString(cursor.getColumnIndex("content")));
                item.setExhibitionStand(cursor.getString(cursor.getColumnIndex("exhibition_stand")));
                item.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
                item.setImageData(cursor.getString(cursor.getColumnIndex("image_data")));
                item.setSortName(cursor.getString(cursor.getColumnIndex("sort_name")));
                item.setRelImageUrl(cursor.getString(cursor.getColumnIndex("rel_image_url")));
                item.setRelImageData(cursor.getString(cursor.getColumnIndex("rel_image_data")));
                item.setPosition(Long.parseLong(cursor.getString(cursor.getColumnIndex("position"))));
                item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
                item.setDate(cursor.getString(cursor.getColumnIndex("date")));
                itemList.add(item);
            } while (cursor.moveToNext());
        }

        if(cursor != null) { cursor.close(); }
        return itemList;
    }

    /**
     * Convenience overload that loads all matching party items rather than just the first.
     */
    public ArrayList<PartyItem> getPartyItemsByGroupId(String groupId, GetItemProgressListener getItemProgressListener) {
        return getPartyItemsByGroupId(groupId, false, getItemProgressListener);
    }

    /**
     * Lists a group's visible party items ordered by position then title, each with at most one
     * address taken from columns joined into the same row, so no per-item address query is needed.
     */
    public ArrayList<PartyItem> getPartyItemsByGroupId(String groupId, boolean limitToOneItem, GetItemProgressListener getItemProgressListener) {
        ArrayList<PartyItem> itemList = new ArrayList<>();

        String selection = "group_item_map.group_fk = ? AND invisible = ?";
        String[] selectionArgs = new String[]{groupId, "0"};

        // This URI returns address columns next to the party columns, which the country, street
        // and town reads below depend on.
        Cursor cursor = mContentResolver.query(EventProvider.GET_GROUP_PARTY_ITEM_ADDRESS_URI, null, selection, selectionArgs, "position, title");
        // This listing also tests the cursor for null, so a null result from the provider yields
        // an empty list here.
        if (cursor != null && cursor.moveToFirst()) {
            reportGetItemProgress(getItemProgressListener, 0, cursor.getCount());
            // The loop condition checks limitToOneItem before moving, so with the flag set it
            // stops after the first row. Example: five matches with the flag set give one item and
            // progress (0,5) then (1,5), never reaching (5,5).
            do {
                PartyItem item = new PartyItem();
                item.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
                item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                item.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
                item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
                item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                item.setContent(cursor.getString(cursor.getColumnIndex("content")));
                item.setSortName(cursor.getString(cursor.getColumnIndex("sort_name")));
                item.setExhibitionStand(cursor.getString(cursor.getColumnIndex("exhibition_stand")));
                item.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
                item.setImageData(cursor.getString(cursor.getColumnIndex("image_data")));
                item.setRelImageUrl(cursor.getString(cursor.getColumnIndex("rel_image_url")));
                item.setRelImageData(cursor.getString(cursor.getColumnIndex("rel_image_data")));
                item.setPosition(Long.parseLong(cursor.getString(cursor.getColumnIndex("position"))));
                item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
                item.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                item.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                item.setWebUrl(cursor.getString(cursor.getColumnIndex("web_url")));
                item.setStatusImageUrl(cursor.getString(cursor.getColumnIndex("status_image_url")));
                item.setStatusImageData(cursor.getString(cursor.getColumnIndex("status_image_data")));
                item.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                item.setSectionTitle(cursor.getString(cursor.getColumnIndex("section_title")));
                // A non-empty section_title marks the item as premium; an empty or missing title
                // leaves the premium flag at its default.
                if(!EventTextUtils.isEmpty(item.getSectionTitle())){
                    item.setPremium(true);
                }

                // The address is built only when the joined country column is non-empty; an item
                // without a country gets no address list set here, whatever other address columns
                // contain.
                if(!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("country")))){
                    ArrayList<Address> addressList = new ArrayList<>();
                    Address address = new Address();
                    // The address id is read from the same _id column as the item id above, so in
                    // this listing the address and its item carry the same id.
                    address.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
                    address.setStreetName(cursor.getString(cursor.getColumnIndex("street_name")));
                    address.setHouseNo(cursor.getString(cursor.getColumnIndex("house_no")));
                    address.setPbox(cursor.getString(cursor.getColumnIndex("pbox")));
                    address.setZip(cursor.getString(cursor.getColumnIndex("zip")));
                    address.setTown(cursor.getString(cursor.getColumnIndex("town")));
                    address.setState(cursor.getString(cursor.getColumnIndex("state")));
                    address.setCountry(cursor.getString(cursor.getColumnIndex("country")));
                    addressList.add(address);
                    item.setAddresses(addressList);
                }
                itemList.add(item);
                reportGetItemProgress(getItemProgressListener, cursor.getPosition() + 1, cursor.getCount());
            } while (!limitToOneItem && cursor.moveToNext());
        }

        if(cursor != null) { cursor.close(); }
        return itemList;
    }

    /**
     * Loads party items for a caller-supplied selection and arguments, ordered by position then
     * title; the filtering comes entirely from selection and selectionArgs, which are passed to
     * the provider as given.
     */
    public ArrayList<PartyItem> getPartyItemsByGroupId(String groupId, String selection, String[] selectionArgs) {
        ArrayList<PartyItem> itemList = new ArrayList<>();

        // This URI carries no address columns, so each item's addresses are fetched separately
        // further down.
        Cursor cursor = mContentResolver.query(EventProvider.GET_GROUP_PARTY_ITEM_URI, null, selection, selectionArgs, "position, title");
        if (cursor.moveToFirst()) {
            do {
                PartyItem item = new PartyItem();
                item.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
                item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                item.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
                item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
                item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                item.setContent(cursor.getString(cursor.getColumnIndex("content")));
                item.setExhibitionStand(cursor.getString(cursor.getColumnIndex("exhibition_stand")));
                item.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
                item.setImageData(cursor.getString(cursor.getColumnIndex("image_data")));
                item.setRelImageUrl(cursor.getString(cursor.getColumnIndex("rel_image_url")));
                item.setRelImageData(cursor.getString(cursor.getColumnIndex("rel_image_data")));
                item.setPosition(Long.parseLong(cursor.getString(cursor.getColumnIndex("position"))));
                item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
                item.setSortName(cursor.getString(cursor.getColumnIndex("sort_name")));
                item.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                item.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                item.setWebUrl(cursor.getString(cursor.getColumnIndex("web_url")));
                item.setStatusImageUrl(cursor.getString(cursor.getColumnIndex("status_image_url")));
                item.setStatusImageData(cursor.getString(cursor.getColumnIndex("status_image_data")));
                item.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                item.setSectionTitle(cursor.getString(cursor.getColumnIndex("section_title")));
                if(!EventTextUtils.isEmpty(item.getSectionTitle())){
                    item.setPremium(true);
                }
                // One extra address query runs per party row, so a listing of N items issues N + 1
                // queries in total.
                item.setAddresses(getAddressesByItemId("" + item.getId()));
                itemList.add(item);
            } while (cursor.moveToNext());
        }

        if(cursor != null) { cursor.close(); }
        return itemList;
    }

    /**
     * Lists a group's visible referent items ordered by position then title, reporting per-row
     * progress; no addresses or other related records are loaded.
     */
    public ArrayList<ReferentItem> getReferentItemsByGroupId(String groupId, GetItemProgressListener getItemProgressListener) {
        ArrayList<ReferentItem> itemList = new ArrayList<>();

        String selection = "group_item_map.group_fk = ? AND invisible = ?";
        String[] selectionArgs = new String[]{groupId, "0"};

        // The cursor is used without a null test, so this listing relies on the provider returning
        // a cursor.
        Cursor cursor = mContentResolver.query(EventProvider.GET_GROUP_REFERENT_ITEM_URI, null, selection, selectionArgs, "position, title");
        if (cursor.moveToFirst()) {
            reportGetItemProgress(getItemProgressListener, 0, cursor.getCount());
            do {
                ReferentItem item = new ReferentItem();
                item.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
                item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                item.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
                // academic, company_name, division, first_name and name are referent-specific
                // columns and must exist in this URI's result or getColumnIndex yields -1.
                item.setAcademic(cursor.getString(cursor.getColumnIndex("academic")));
                item.setCompanyName(cursor.getString(cursor.getColumnIndex("company_name")));
                item.setDivision(cursor.getString(cursor.getColumnIndex("division")));
                item.setFirstName(cursor.getString(cursor.getColumnIndex("first_name")));
                item.setName(cursor.getString(cursor.getColumnIndex("name")));
                item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
                item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                item.setContent(cursor.getString(cursor.getColumnIndex("content")));
                item.setExhibitionStand(cursor.getString(cursor.getColumnIndex("exhibition_stand")));
                item.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
                item.setImageData(cursor.getString(cursor.getColumnIndex("image_data")));
                item.setRelImageUrl(cursor.getString(cursor.getColumnIndex("rel_image_url")));
                item.setSortName(cursor.getString(cursor.getColumnIndex("sort_name")));
                item.setRelImageData(cursor.getString(cursor.getColumnIndex("rel_image_data")));
                item.setPosition(Long.parseLong(cursor.getString(cursor.getColumnIndex("position"))));
                item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
                item.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                item.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                item.setWebUrl(cursor.getString(cursor.getColumnIndex("web_url")));
                item.setStatusImageUrl(cursor.getString(cursor.getColumnIndex("status_image_url")));
                item.setStatusImageData(cursor.getString(cursor.getColumnIndex("status_image_data")));
                item.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                item.setSectionTitle(cursor.getString(cursor.getColumnIndex("section_title")));
                if(!EventTextUtils.isEmpty(item.getSectionTitle())){
                    item.setPremium(true);
                }
                itemList.add(item);
                reportGetItemProgress(getItemProgressListener, cursor.getPosition() + 1, cursor.getCount());
            } while (cursor.moveToNext());
        }
        if(cursor != null) { cursor.close(); }
        return itemList;
    }

    /**
     * Lists a group's visible content items ordered by position then title, with the common item
     * fields only and per-row progress.
     */
    public ArrayList<ContentItem> getContentItemsByGroupId(String groupId, GetItemProgressListener getItemProgressListener) {
        ArrayList<ContentItem> itemList = new ArrayList<>();

        String selection = "group_item_map.group_fk = ? AND invisible = ?";
        String[] selectionArgs = new String[]{groupId, "0"};

        // The selection and sort match the other group listings so content items line up with
        // party and referent lists in the same group view.
        Cursor cursor = mContentResolver.query(EventProvider.GET_GROUP_CONTENT_ITEM_URI, null, selection, selectionArgs, "position, title");
        if (cursor.moveToFirst()) {
            reportGetItemProgress(getItemProgressListener, 0, cursor.getCount());
            do {
                ContentItem item = new ContentItem();
                item.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
                item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                item.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
                item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
                item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                item.setContent(cursor.getString(cursor.getColumnIndex("content")));
                item.setExhibitionStand(cursor.getString(cursor.getColumnIndex("exhibition_stand")));
                item.setSortName(cursor.getString(cursor.getColumnIndex("sort_name")));
                item.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
                item.setImageData(cursor.getString(cursor.getColumnIndex("image_data")));
                item.setRelImageUrl(cursor.getString(cursor.getColumnIndex("rel_image_url")));
                item.setRelImageData(cursor.getString(cursor.getColumnIndex("rel_image_data")));
                item.setPosition(Long.parseLong(cursor.getString(cursor.getColumnIndex("position"))));
                item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
                itemList.add(item);
                reportGetItemProgress(getItemProgressListener, cursor.getPosition() + 1, cursor.getCount());
            } while (cursor.moveToNext());
        }

        if(cursor != null) { cursor.close(); }
        return itemList;
    }

    /**
     * Lists a group's visible event items in chronological order and reports per-row progress.
     */
    public ArrayList<EventItem> getEventItemsByGroupId(String groupId, GetItemProgressListener getItemProgressListener) {
        ArrayList<EventItem> itemList = new ArrayList<>();

        String selection = "group_item_map.group_fk = ? AND invisible = ?";
        String[] selectionArgs = new String[]{groupId, "0"};

        // Sorted by start, then end, then title, all ascending; the comparison is on the stored
        // column values, and items with equal times fall back to alphabetical title order.
        Cursor cursor = mContentResolver.query(EventProvider.GET_GROUP_EVENT_ITEM_URI, null, selection, selectionArgs, "start ASC, end ASC, title ASC");
        if (cursor.moveToFirst()) {
            reportGetItemProgress(getItemProgressListener, 0, cursor.getCount());
            do {
                EventItem item = new EventItem();
                item.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
                item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                item.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
                item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
                item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                item.setContent(cursor.getString(cursor.getColumnIndex("content")));
                item.setExhibitionStand(cursor.getString(cursor.getColumnIndex("exhibition_stand")));
                item.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
                item.setImageData(cursor.getString(cursor.getColumnIndex("image_data")));
                item.setRelImageUrl(cursor.getString(cursor.getColumnIndex("rel_image_url")));
                item.setRelImageData(cursor.getString(cursor.getColumnIndex("rel_image_data")));
                item.setPosition(Long.parseLong(cursor.getString(cursor.getColumnIndex("position"))));
                item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
                item.setSortName(cursor.getString(cursor.getColumnIndex("sort_name")));
                // start and end are kept as the raw stored strings, not parsed, so any format the
                // provider stores is accepted.
                item.setStart(cursor.getString(cursor.getColumnIndex("start")));
                item.setEnd(cursor.getString(cursor.getColumnIndex("end")));
                itemList.add(item);

                reportGetItemProgress(getItemProgressListener, cursor.getPosition() + 1, cursor.getCount());
            } while (cursor.moveToNext());
        }

        if(cursor != null) { cursor.close(); }
        return itemList;
    }

    /**
     * Lists a group's visible route items ordered by position then title, each with its
     * coordinates, and reports per-row progress.
     */
    public ArrayList<RouteItem> getRouteItemsByGroupId(String groupId, GetItemProgressListener getItemProgressListener) {
        ArrayList<RouteItem> itemList = new ArrayList<>();

        String selection = "group_item_map.group_fk = ? AND invisible = ?";
        String[] selectionArgs = new String[]{groupId, "0"};

        // Same ordering as the other position-sorted listings.
        Cursor cursor = mContentResolver.query(EventProvider.GET_GROUP_ROUTE_ITEM_URI, null, selection, selectionArgs, "position, title");
        if (cursor.moveToFirst()) {
            reportGetItemProgress(getItemProgressListener, 0, cursor.getCount());
            do {
                RouteItem item = new RouteItem();
                item.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
                item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                item.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
                item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
                item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                item.setContent(cursor.getString(cursor.getColumnIndex("content")));
                item.setExhibitionStand(cursor.getString(cursor.getColumnIndex("exhibition_stand")));
                item.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
                item.setImageData(cursor.getString(cursor.getColumnIndex("image_data")));
                item.setRelImageUrl(cursor.getString(cursor.getColumnIndex("rel_image_url")));
                item.setRelImageData(cursor.getString(cursor.getColumnIndex("rel_image_data")));
                item.setPosition(Long.parseLong(cursor.getString(cursor.getColumnIndex("position"))));
                item.setSortName(cursor.getString(cursor.getColumnIndex("sort_name")));
                item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
                // latitude and longitude go through Double.parseDouble, which throws
                // NullPointerException for NULL and NumberFormatException for non-numeric text, so
                // every route row needs both values.
                item.setLatitude(Double.parseDouble(cursor.getString(cursor.getColumnIndex("latitude"))));
                item.setLongitude(Double.parseDouble(cursor.getString(cursor.getColumnIndex("longitude"))));
                itemList.add(item);
                reportGetItemProgress(getItemProgressListener, cursor.getPosition() + 1, cursor.getCount());
            } while (cursor.moveToNext());
        }

        if(cursor != null) { cursor.close(); }
        return itemList;
    }

    /**
     * Lists a group's visible media items ordered by position then title, with media URL, data,
     * type, hash and duration, and reports per-row progress.
     */
    public ArrayList<MediaItem> getMediaItemsByGroupId(String groupId, GetItemProgressListener getItemProgressListener) {
        ArrayList<MediaItem> itemList = new ArrayList<>();

        String selection = "group_item_map.group_fk = ? AND invisible = ?";
        String[] selectionArgs = new String[]{groupId, "0"};

        // The URI must expose the media columns read below in addition to the common item columns.
        Cursor cursor = mContentResolver.query(EventProvider.GET_GROUP_MEDIA_ITEM_URI, null, selection, selectionArgs, "position, title");
        if (cursor.moveToFirst()) {
            reportGetItemProgress(getItemProgressListener, 0, cursor.getCount());
            do {
                MediaItem item = new MediaItem();
                item.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
                item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                item.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
                item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
                item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                item.setContent(cursor.getString(cursor.getColumnIndex("content")));
                item.setExhibitionStand(cursor.getString(cursor.getColumnIndex("exhibition_stand")));
                item.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
                item.setImageData(cursor.getString(cursor.getColumnIndex("image_data")));
                item.setRelImageUrl(cursor.getString(cursor.getColumnIndex("rel_image_url")));
                item.setRelImageData(cursor.getString(cursor.getColumnIndex("rel_image_data")));
                item.setPosition(Long.parseLong(cursor.getString(cursor.getColumnIndex("position"))));
                item.setSortName(cursor.getString(cursor.getColumnIndex("sort_name")));
                item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
                item.setMediaUrl(cursor.getString(cursor.getColumnIndex("media_url")));
                item.setMediaData(cursor.getString(cursor.getColumnIndex("media_data")));
                // media_type is parsed as a long, so it must be integer text; duration and
                // md5_hash are kept as strings.
                item.setMediaType(Long.parseLong(cursor.getString(cursor.getColumnIndex("media_type"))));
                item.setMd5Hash(cursor.getString(cursor.getColumnIndex("md5_hash")));
                item.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
                itemList.add(item);
                reportGetItemProgress(getItemProgressListener, cursor.getPosition() + 1, cursor.getCount());
            } while (cursor.moveToNext());
        }

        if(cursor != null) { cursor.close(); }
        return itemList;
    }

    /**
     * Lists a group's visible map items ordered by position then title, with their grid and
     * geometry settings, and reports per-row progress.
     */
    public ArrayList<MapItem> getMapItemsByGroupId(String groupId, GetItemProgressListener getItemProgressListener) {
        ArrayList<MapItem> itemList = new ArrayList<>();

        String selection = "group_item_map.group_fk = ? AND invisible = ?";
        String[] selectionArgs = new String[]{groupId, "0"};

        // The URI must expose the map columns grid_size, image_offset, map_angle, map_type and
        // pixel_per_meter.
        Cursor cursor = mContentResolver.query(EventProvider.GET_GROUP_MAP_ITEM_URI, null, selection, selectionArgs, "position, title");
        if (cursor.moveToFirst()) {
            reportGetItemProgress(getItemProgressListener, 0, cursor.getCount());
            do {
                MapItem item = new MapItem();
                item.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
                item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                item.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
                item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
                item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                item.setContent(cursor.getString(cursor.getColumnIndex("content")));
                item.setExhibitionStand(cursor.getString(cursor.getColumnIndex("exhibition_stand")));
                item.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
                item.setImageData(cursor.getString(cursor.getColumnIndex("image_data")));
                item.setRelImageUrl(cursor.getString(cursor.getColumnIndex("rel_image_url")));
                item.setRelImageData(cursor.getString(cursor.getColumnIndex("rel_image_data")));
                item.setSortName(cursor.getString(cursor.getColumnIndex("sort_name")));
                item.setPosition(Long.parseLong(cursor.getString(cursor.getColumnIndex("position"))));
                item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
                // grid_size must be integer text, while map_angle and pixel_per_meter below must
                // be decimal text; a NULL or non-numeric value in any of them throws.
                item.setGridSize(Long.parseLong(cursor.getString(cursor.getColumnIndex("grid_size"))));
                item.setImageOffset(cursor.getString(cursor.getColumnIndex("image_offset")));
                // image_offset and map_type stay strings, so their formats are interpreted
                // elsewhere.
                item.setMapAngle(Double.parseDouble(cursor.getString(cursor.getColumnIndex("map_angle"))));
                item.setMapType(cursor.getString(cursor.getColumnIndex("map_type")));
                item.setPixelPerMeter(Double.parseDouble(cursor.getString(cursor.getColumnIndex("pixel_per_meter"))));
                itemList.add(item);
                reportGetItemProgress(getItemProgressListener, cursor.getPosition() + 1, cursor.getCount());
            } while (cursor.moveToNext());
        }
        if(cursor != null) { cursor.close(); }
        return itemList;
    }

    /**
     * Lists a group's visible ad items ordered by position then title and reports per-row
     * progress; the counter column is not read here, unlike the single-ad lookups.
     */
    public ArrayList<AdItem> getAdItemsByGroupId(String groupId, GetItemProgressListener getItemProgressListener) {
        ArrayList<AdItem> itemList = new ArrayList<>();

        String selection = "group_item_map.group_fk = ? AND invisible = ?";
        String[] selectionArgs = new String[]{groupId, "0"};

        // Same selection and ordering as the other group listings.
        Cursor cursor = mContentResolver.query(EventProvider.GET_GROUP_AD_ITEM_URI, null, selection, selectionArgs, "position, title");
        if (cursor.moveToFirst()) {
            reportGetItemProgress(getItemProgressListener, 0, cursor.getCount());
            do {
                AdItem item = new AdItem();
                item.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
                item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                item.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
                item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
                item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                item.setContent(cursor.getString(cursor.getColumnIndex("content")));
                item.setExhibitionStand(cursor.getString(cursor.getColumnIndex("exhibition_stand")));
                item.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
                item.setImageData(cursor.getString(cursor.getColumnIndex("image_data")));
                item.setRelImageUrl(cursor.getString(cursor.getColumnIndex("rel_image_url")));
                item.setSortName(cursor.getString(cursor.getColumnIndex("sort_name")));
                item.setRelImageData(cursor.getString(cursor.getColumnIndex("rel_image_data")));
                item.setPosition(Long.parseLong(cursor.getString(cursor.getColumnIndex("position"))));
                item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
                item.setType(cursor.getString(cursor.getColumnIndex("type")));
                item.setLocation(cursor.getString(cursor.getColumnIndex("location")));
                // link_id is parsed as a long, so every ad row needs integer text in this column.
                item.setLinkId(Long.parseLong(cursor.getString(cursor.getColumnIndex("link_id"))));
                itemList.add(item);
                reportGetItemProgress(getItemProgressListener, cursor.getPosition() + 1, cursor.getCount());
            } while (cursor.moveToNext());
        }

        if(cursor != null) { cursor.close(); }
        return itemList;
    }

    /**
     * Loads one news item by _id from the plain news-item URI, with no visibility or RSS filter,
     * and then fills its related records; returns null when no row matches.
     */
    public NewsItem getNewsItemByItemId(String id){
        // Null is the miss signal that getItemByItemId tests before trying the next item type.
        NewsItem item = null;
        String selection = "_id = ?";
        String[] selectionArgs = new String[]{
                id
        };

        // The cursor is used without a null test, so the provider must return one.
        Cursor cursor = mContentResolver.query(EventProvider.NEWSITEM_URI, null, selection, selectionArgs, null);
        // Only the first row is read; with a unique _id there is nothing further.
        if (cursor.moveToFirst()) {
            item = new NewsItem();
            item.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
            item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            item.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
            item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
            item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            item.setContent(cursor.getString(cursor.getColumnIndex("content")));
            item.setExhibitionStand(cursor.getString(cursor.getColumnIndex("exhibition_stand")));
            item.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
            item.setImageData(cursor.getString(cursor.getColumnIndex("image_data")));
            item.setRelImageUrl(cursor.getString(cursor.getColumnIndex("rel_image_url")));
            item.setRelImageData(cursor.getString(cursor.getColumnIndex("rel_image_data")));
            item.setPosition(Long.parseLong(cursor.getString(cursor.getColumnIndex("position"))));
            item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
            item.setSortName(cursor.getString(cursor.getColumnIndex("sort_name")));
            item.setDate(cursor.getString(cursor.getColumnIndex("date")));

            // Each of these four calls is its own query keyed by the item's id as text, so a found
            // item costs five queries, plus one address query per person.
            item.setAddresses(getAddressesByItemId("" + item.getId()));
            item.setPersons(getPersonsByItemId("" + item.getId()));
            item.setMapCoordinates(getMapCoordinatesByItemId("" + item.getId()));
            item.setCategories(getCategoriesByItemId("" + item.getId()));
        }

        if(cursor != null) { cursor.close(); }
        return item;
    }

    /**
     * Loads one party item by _id with its premium flag and contact fields, then fetches
     * addresses, persons, map coordinates and categories; returns null when no row matches.
     */
    public PartyItem getPartyItemByItemId(String id) {
        PartyItem item = null;

        String selection = "_id = ?";
        String[] selectionArgs = new String[]{
                id
        };

        // This URI is used without a group join, so the item is found whether or not it is visible
        // or in any group.
        Cursor cursor = mContentResolver.query(EventProvider.GET_PARTY_ITEM_URI, null, selection, selectionArgs, null);
        if (cursor.moveToFirst()) {
            item = new PartyItem();
            item.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
            item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            item.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
            item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
            item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            item.setContent(cursor.getString(cursor.getColumnIndex("content")));
            item.setExhibitionStand(cursor.getString(cursor.getColumnIndex("exhibition_stand")));
            item.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
            item.setImageData(cursor.getString(cursor.getColumnIndex("image_data")));
            item.setRelImageUrl(cursor.getString(cursor.getColumnIndex("rel_image_url")));
            item.setRelImageData(cursor.getString(cursor.getColumnIndex("rel_image_data")));
            item.setPosition(Long.parseLong(cursor.getString(cursor.getColumnIndex("position"))));
            item.setSortName(cursor.getString(cursor.getColumnIndex("sort_name")));
            item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
            // section_title is read before the contact fields so the premium flag is set in the
            // same place as in the listings: non-empty title means premium.
            item.setSectionTitle(cursor.getString(cursor.getColumnIndex("section_title")));
            if(!EventTextUtils.isEmpty(item.getSectionTitle())){
                item.setPremium(true);
            }
            item.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            item.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
            item.setWebUrl(cursor.getString(cursor.getColumnIndex("web_url")));
            item.setStatusImageUrl(cursor.getString(cursor.getColumnIndex("status_image_url")));
            item.setStatusImageData(cursor.getString(cursor.getColumnIndex("status_image_data")));
            item.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            // Addresses come from the address query here, not from joined columns as in the group
            // listing, so an item can have any number of them.
            item.setAddresses(getAddressesByItemId("" + item.getId()));
            item.setPersons(getPersonsByItemId("" + item.getId()));
            item.setMapCoordinates(getMapCoordinatesByItemId("" + item.getId()));
            item.setCategories(getCategoriesByItemId("" + item.getId()));
        }
        if(cursor != null) { cursor.close(); }
        return item;
    }

    /**
     * Loads one referent item by _id, sets premium from section_title, copies the person-style
     * fields, and then loads related records; returns null when no row matches.
     */
    public ReferentItem getReferentItemByItemId(String id){
        ReferentItem item = null;
        String selection = "_id = ?";
        String[] selectionArgs = new String[]{
                id
        };

        // As with the other by-id lookups, the item is found regardless of its invisible flag.
        Cursor cursor = mContentResolver.query(EventProvider.GET_REFERENT_ITEM_URI, null, selection, selectionArgs, null);
        if (cursor.moveToFirst()) {
            item = new ReferentItem();
            item.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
            item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            item.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
            // A non-empty section_title makes the referent premium; NULL or empty leaves the
            // default.
            item.setSectionTitle(cursor.getString(cursor.getColumnIndex("section_title")));
            if(!EventTextUtils.isEmpty(item.getSectionTitle())){
                item.setPremium(true);
            }
            item.setAcademic(cursor.getString(cursor.getColumnIndex("academic")));
            item.setCompanyName(cursor.getString(cursor.getColumnIndex("company_name")));
            item.setDivision(cursor.getString(cursor.getColumnIndex("division")));
            item.setFirstName(cursor.getString(cursor.getColumnIndex("first_name")));
            item.setName(cursor.getString(cursor.getColumnIndex("name")));
            item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
            item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            item.setContent(cursor.getString(cursor.getColumnIndex("content")));
            item.setExhibitionStand(cursor.getString(cursor.getColumnIndex("exhibition_stand")));
            item.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
            item.setImageData(cursor.getString(cursor.getColumnIndex("image_data")));
            item.setRelImageUrl(cursor.getString(cursor.getColumnIndex("rel_image_url")));
            item.setRelImageData(cursor.getString(cursor.getColumnIndex("rel_image_data")));
            item.setPosition(Long.parseLong(cursor.getString(cursor.getColumnIndex("position"))));
            item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
            item.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            item.setSortName(cursor.getString(cursor.getColumnIndex("sort_name")));
            item.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
            item.setWebUrl(cursor.getString(cursor.getColumnIndex("web_url")));
            item.setStatusImageUrl(cursor.getString(cursor.getColumnIndex("status_image_url")));
            item.setStatusImageData(cursor.getString(cursor.getColumnIndex("status_image_data")));
            item.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            // The same four enrichment queries as for every other typed lookup, run only after the
            // row was found.
            item.setAddresses(getAddressesByItemId("" + item.getId()));
            item.setPersons(getPersonsByItemId("" + item.getId()));
            item.setMapCoordinates(getMapCoordinatesByItemId("" + item.getId()));
            item.setCategories(getCategoriesByItemId("" + item.getId()));
        }

        if(cursor != null) { cursor.close(); }
        return item;
    }

    /**
     * Loads one content item by _id with the common item fields and its related records; returns
     * null when no row matches.
     */
    public ContentItem getContentItemByItemId(String id){
        ContentItem item = null;
        String selection = "_id = ?";
        String[] selectionArgs = new String[]{
                id
        };

        // The cursor is used without a null test, so the provider must return one.
        Cursor cursor = mContentResolver.query(EventProvider.GET_CONTENT_ITEM_URI, null, selection, selectionArgs, null);
        if (cursor.moveToFirst()) {
            item = new ContentItem();
            item.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
            item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            item.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
            item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
            item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            item.setContent(cursor.getString(cursor.getColumnIndex("content")));
            item.setExhibitionStand(cursor.getString(cursor.getColumnIndex("exhibition_stand")));
            item.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
            item.setImageData(cursor.getString(cursor.getColumnIndex("image_data")));
            item.setSortName(cursor.getString(cursor.getColumnIndex("sort_name")));
            item.setRelImageUrl(cursor.getString(cursor.getColumnIndex("rel_image_url")));
            item.setRelImageData(cursor.getString(cursor.getColumnIndex("rel_image_data")));
            item.setPosition(Long.parseLong(cursor.getString(cursor.getColumnIndex("position"))));
            item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));

            // Enrichment runs only inside the found-row branch, so a miss costs just the one
            // query.
            item.setAddresses(getAddressesByItemId("" + item.getId()));
            item.setPersons(getPersonsByItemId("" + item.getId()));
            item.setMapCoordinates(getMapCoordinatesByItemId("" + item.getId()));
            item.setCategories(getCategoriesByItemId("" + item.getId()));
        }

        if(cursor != null) { cursor.close(); }
        return item;
    }

    /**
     * Loads one event item by _id with its start and end strings and its related records; returns
     * null when no row matches.
     */
    public EventItem getEventItemByItemId(String id){
        EventItem item = null;
        String selection = "_id = ?";
        String[] selectionArgs = new String[]{
                id
        };

        // Unlike the group listing, there is no sort here, since at most the matching row is read.
        Cursor cursor = mContentResolver.query(EventProvider.GET_EVENT_ITEM_URI, null, selection, selectionArgs, null);
        if (cursor.moveToFirst()) {
            item = new EventItem();
            item.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
            item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            item.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
            item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
            item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            item.setContent(cursor.getString(cursor.getColumnIndex("content")));
            item.setExhibitionStand(cursor.getString(cursor.getColumnIndex("exhibition_stand")));
            item.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
            item.setImageData(cursor.getString(cursor.getColumnIndex("image_data")));
            item.setRelImageUrl(cursor.getString(cursor.getColumnIndex("rel_image_url")));
            item.setRelImageData(cursor.getString(cursor.getColumnIndex("rel_image_data")));
            item.setPosition(Long.parseLong(cursor.getString(cursor.getColumnIndex("position"))));
            item.setSortName(cursor.getString(cursor.getColumnIndex("sort_name")));
            item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
            // start and end remain unparsed strings, as in the group listing.
            item.setStart(cursor.getString(cursor.getColumnIndex("start")));
            item.setEnd(cursor.getString(cursor.getColumnIndex("end")));

            item.setAddresses(getAddressesByItemId("" + item.getId()));
            item.setPersons(getPersonsByItemId("" + item.getId()));
            item.setMapCoordinates(getMapCoordinatesByItemId("" + item.getId()));
            item.setCategories(getCategoriesByItemId("" + item.getId()));
        }

        if(cursor != null) { cursor.close(); }
        return item;
    }

    /**
     * Loads a route item by _id with coordinates and related records; returns null when no row
     * matches.
     */
    public RouteItem getRouteItemByItemId(String id){
        RouteItem item = null;
        String selection = "_id = ?";
        String[] selectionArgs = new String[]{
                id
        };

        // The cursor is used without a null test, so the provider must return one.
        Cursor cursor = mContentResolver.query(EventProvider.GET_ROUTE_ITEM_URI, null, selection, selectionArgs, null);
        if (cursor.moveToFirst()) {
            // Each pass creates a fresh RouteItem and reruns the four enrichment queries; if
            // several rows matched, only the item built from the last row is returned.
            do {
                item = new RouteItem();
                item.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
                item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                item.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
                item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
                item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                item.setContent(cursor.getString(cursor.getColumnIndex("content")));
                item.setExhibitionStand(cursor.getString(cursor.getColumnIndex("exhibition_stand")));
                item.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
                item.setImageData(cursor.getString(cursor.getColumnIndex("image_data")));
                item.setRelImageUrl(cursor.getString(cursor.getColumnIndex("rel_image_url")));
                item.setSortName(cursor.getString(cursor.getColumnIndex("sort_name")));
                item.setRelImageData(cursor.getString(cursor.getColumnIndex("rel_image_data")));
                item.setPosition(Long.parseLong(cursor.getString(cursor.getColumnIndex("position"))));
                item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
                // Both coordinates must be numeric text; a NULL throws NullPointerException from
                // Double.parseDouble before any enrichment runs.
                item.setLatitude(Double.parseDouble(cursor.getString(cursor.getColumnIndex("latitude"))));
                item.setLongitude(Double.parseDouble(cursor.getString(cursor.getColumnIndex("longitude"))));
                // Enrichment is keyed by the id just parsed from this row, so it always matches
                // the item being built.
                item.setAddresses(getAddressesByItemId("" + item.getId()));
                item.setPersons(getPersonsByItemId("" + item.getId()));
                item.setMapCoordinates(getMapCoordinatesByItemId("" + item.getId()));
                item.setCategories(getCategoriesByItemId("" + item.getId()));
            } while (cursor.moveToNext());
        }

        if(cursor != null) { cursor.close(); }
        return item;
    }

    /**
     * Loads a media item by _id with its media fields and related records; returns null when no
     * row matches.
     */
    public MediaItem getMediaItemByItemId(String id){
        MediaItem item = null;
        String selection = "_id = ?";
        String[] selectionArgs = new String[]{
                id
        };

        // The plain media-item URI is queried, so visibility and group membership play no part.
        Cursor cursor = mContentResolver.query(EventProvider.MEDIAITEM_URI, null, selection, selectionArgs, null);
        if (cursor.moveToFirst()) {
            // As in the route lookup, the last row read determines the returned item, and each row
            // triggers its own enrichment queries.
            do {
                item = new MediaItem();
                item.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
                item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                item.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
                item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
                item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                item.setContent(cursor.getString(cursor.getColumnIndex("content")));
                item.setExhibitionStand(cursor.getString(cursor.getColumnIndex("exhibition_stand")));
                item.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
                item.setImageData(cursor.getString(cursor.getColumnIndex("image_data")));
                item.setRelImageUrl(cursor.getString(cursor.getColumnIndex("rel_image_url")));
                item.setSortName(cursor.getString(cursor.getColumnIndex("sort_name")));
                item.setRelImageData(cursor.getString(cursor.getColumnIndex("rel_image_data")));
                item.setPosition(Long.parseLong(cursor.getString(cursor.getColumnIndex("position"))));
                item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
                item.setMediaUrl(cursor.getString(cursor.getColumnIndex("media_url")));
                item.setMediaData(cursor.getString(cursor.getColumnIndex("media_data")));
                // media_type must be integer text or Long.parseLong throws.
                item.setMediaType(Long.parseLong(cursor.getString(cursor.getColumnIndex("media_type"))));
                item.setMd5Hash(cursor.getString(cursor.getColumnIndex("md5_hash")));
                item.setDuration(cursor.getString(cursor.getColumnIndex("duration")));

                // The related-record queries run per row, so a found item costs five queries plus
                // one per person.
                item.setAddresses(getAddressesByItemId("" + item.getId()));
                item.setPersons(getPersonsByItemId("" + item.getId()));
                item.setMapCoordinates(getMapCoordinatesByItemId("" + item.getId()));
                item.setCategories(getCategoriesByItemId("" + item.getId()));
            } while (cursor.moveToNext());
        }

        if(cursor != null) { cursor.close(); }
        return item;
    }

    /**
     * Loads a map item by _id with its geometry fields, addresses, persons, map coordinates and
     * categories; returns null when no row matches.
     */
    public MapItem getMapItemByItemId(String id) {
        MapItem item = null;
        String selection = "_id = ?";
        String[] selectionArgs = new String[]{
                id
        };

        // The same URI serves getShortTitleByMapItemId and the title lookup for coordinates, with
        // narrower projections there.
        Cursor cursor = mContentResolver.query(EventProvider.GET_MAP_ITEM_URI, null, selection, selectionArgs, null);
        if (cursor.moveToFirst()) {
            // Each row builds a new MapItem, so with several matches the last one is returned.
            do {
                item = new MapItem();
                item.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
                item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                item.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
                item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
                item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                item.setContent(cursor.getString(cursor.getColumnIndex("content")));
                item.setExhibitionStand(cursor.getString(cursor.getColumnIndex("exhibition_stand")));
                item.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
                item.setImageData(cursor.getString(cursor.getColumnIndex("image_data")));
                item.setRelImageUrl(cursor.getString(cursor.getColumnIndex("rel_image_url")));
                item.setRelImageData(cursor.getString(cursor.getColumnIndex("rel_image_data")));
                item.setSortName(cursor.getString(cursor.getColumnIndex("sort_name")));
                item.setPosition(Long.parseLong(cursor.getString(cursor.getColumnIndex("position"))));
                item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
                // grid_size, map_angle and pixel_per_meter must parse as numbers or the lookup
                // throws before enrichment.
                item.setGridSize(Long.parseLong(cursor.getString(cursor.getColumnIndex("grid_size"))));
                item.setImageOffset(cursor.getString(cursor.getColumnIndex("image_offset")));
                item.setMapAngle(Double.parseDouble(cursor.getString(cursor.getColumnIndex("map_angle"))));
                item.setMapType(cursor.getString(cursor.getColumnIndex("map_type")));
                item.setPixelPerMeter(Double.parseDouble(cursor.getString(cursor.getColumnIndex("pixel_per_meter"))));

                // The coordinate lookup reads only the title of each coordinate's map item, so it
                // does not load that item's coordinates in turn.
                item.setAddresses(getAddressesByItemId("" + item.getId()));
                item.setPersons(getPersonsByItemId("" + item.getId()));
                item.setMapCoordinates(getMapCoordinatesByItemId("" + item.getId()));
                item.setCategories(getCategoriesByItemId("" + item.getId()));
            } while (cursor.moveToNext());
        }
        if(cursor != null) { cursor.close(); }
        return item;
    }

    /**
     * Returns the id, as text, of the map item with the given short title within an event, or null
     * when none is found or the resolver is null.
     */
    public String getMapItemIdByItemShortTitle(String eventId, String mapItemTitle) {
        String mapId = null;
        // The full map item, including its related records, is loaded even though only the id is
        // used.
        MapItem item = getMapItemByItemShortTitle(eventId, mapItemTitle);
        if(item != null) {
            mapId = "" + item.getId();
        }
        return mapId;
    }

    /**
     * Finds a map item by short title within one event by joining module, group, group-item map
     * and map item in the selection; returns null when the resolver is null or nothing matches.
     */
    public MapItem getMapItemByItemShortTitle(String eventId, String mapItemTitle) {
        MapItem item = null;

        if(mContentResolver != null) {
            // Projecting map_item.* keeps the joined module and group columns out of the result,
            // so _id, title and position below are the map item's.
            String[] projection = {
                    "map_item.*"
            };
            // The join walks event to module to group to group-item map to map item, so only map
            // items placed in a group of one of the event's modules can match.
            String selection = "module.event_fk = ? AND "
                    + "module._id = item_group.module_fk AND "
                    + "item_group._id = group_item_map.group_fk AND "
                    + "group_item_map.item_fk = map_item._id AND "
                    + "map_item.short_title = ?";
            // The event id binds the first placeholder and the short title the second, in the
            // order they appear in the selection.
            String[] args = new String[]{eventId, mapItemTitle};
            Cursor cursor = mContentResolver.query(
                    EventProvider.GET_MAP_ITEM_BY_ITEM_SHORT_TITLE, projection, selection, args,
                    null);
            // A map item placed in several groups of the event can appear on several rows; only
            // the first is read, and every such row holds the same map item.
            if (cursor.moveToFirst()) {
                item = new MapItem();
                item.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
                item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                item.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
                item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
                item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                item.setContent(cursor.getString(cursor.getColumnIndex("content")));
                item.setExhibitionStand(cursor.getString(cursor.getColumnIndex("exhibition_stand")));
                item.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
                item.setImageData(cursor.getString(cursor.getColumnIndex("image_data")));
                item.setRelImageUrl(cursor.getString(cursor.getColumnIndex("rel_image_url")));
                item.setRelImageData(cursor.getString(cursor.getColumnIndex("rel_image_data")));
                item.setSortName(cursor.getString(cursor.getColumnIndex("sort_name")));
                item.setPosition(Long.parseLong(cursor.getString(cursor.getColumnIndex("position"))));
                item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
                item.setGridSize(Long.parseLong(cursor.getString(cursor.getColumnIndex("grid_size"))));
                item.setImageOffset(cursor.getString(cursor.getColumnIndex("image_offset")));
                item.setMapAngle(Double.parseDouble(cursor.getString(cursor.getColumnIndex("map_angle"))));
                item.setMapType(cursor.getString(cursor.getColumnIndex("map_type")));
                item.setPixelPerMeter(Double.parseDouble(cursor.getString(cursor.getColumnIndex("pixel_per_meter"))));

                // Related records are loaded by the found item's id, as in the other single-item
                // lookups.
                item.setAddresses(getAddressesByItemId("" + item.getId()));
                item.setPersons(getPersonsByItemId("" + item.getId()));
                item.setMapCoordinates(getMapCoordinatesByItemId("" + item.getId()));
                item.setCategories(getCategoriesByItemId("" + item.getId()));
            }
            // Closed only on the path where a cursor was created, inside the resolver check.
            if (cursor != null) {
                cursor.close();
            }
        }

        return item;
    }

    /**
     * Returns the short_title of the map item with this _id; the empty string "" is returned both
     * when the resolver is null and when no row matches.
     */
    public String getShortTitleByMapItemId(String mapItemId) {
        // Starting from "" rather than null means a miss and a missing resolver look identical to
        // the caller.
        String shortTitle = "";
        if(mContentResolver != null) {
            // Only short_title is requested, so this query does not fetch the map item's other
            // columns.
            String[] projection = {
                    "short_title",
            };

            String selection = "_id = ?";

            String[] selectionArgs = new String[]{
                    mapItemId
            };

            Cursor cursor = mContentResolver.query(EventProvider.GET_MAP_ITEM_URI, projection, selection, selectionArgs, null);

            // Only the first row is read.
            if (cursor.moveToFirst()) {
                shortTitle = cursor.getString(cursor.getColumnIndex("short_title"));
            }
            cursor.close();
        }
        return shortTitle;
    }

    /**
     * Loads an ad item by _id including its counter and related records; returns null when no row
     * matches.
     */
    public AdItem getAdItemByItemId(String id){
        AdItem item = null;
        String selection = "_id = ?";
        String[] selectionArgs = new String[]{
                id
        };

        // The plain ad-item URI is queried, without visibility or group filters.
        Cursor cursor = mContentResolver.query(EventProvider.ADITEM_URI, null, selection, selectionArgs, null);
        if (cursor.moveToFirst()) {
            // Each row builds a new AdItem with its own enrichment queries; the last row read is
            // the one returned.
            do {
                item = new AdItem();
                item.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
                item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                item.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
                item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
                item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                item.setContent(cursor.getString(cursor.getColumnIndex("content")));
                item.setExhibitionStand(cursor.getString(cursor.getColumnIndex("exhibition_stand")));
                item.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
                item.setImageData(cursor.getString(cursor.getColumnIndex("image_data")));
                item.setRelImageUrl(cursor.getString(cursor.getColumnIndex("rel_image_url")));
                item.setRelImageData(cursor.getString(cursor.getColumnIndex("rel_image_data")));
                item.setPosition(Long.parseLong(cursor.getString(cursor.getColumnIndex("position"))));
                item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
                item.setType(cursor.getString(cursor.getColumnIndex("type")));
                item.setSortName(cursor.getString(cursor.getColumnIndex("sort_name")));
                item.setLocation(cursor.getString(cursor.getColumnIndex("location")));
                item.setLinkId(Long.parseLong(cursor.getString(cursor.getColumnIndex("link_id"))));
                // counter is parsed with Integer.parseInt, so it must be integer text within int
                // range; the group listing does not read it at all.
                item.setCounter(Integer.parseInt(cursor.getString(cursor.getColumnIndex("counter"))));
                item.setAddresses(getAddressesByItemId("" + item.getId()));
                item.setPersons(getPersonsByItemId("" + item.getId()));
                item.setMapCoordinates(getMapCoordinatesByItemId("" + item.getId()));
                item.setCategories(getCategoriesByItemId("" + item.getId()));
            } while (cursor.moveToNext());
        }

        if(cursor != null) { cursor.close(); }
        return item;
    }

    /**
     * Returns one ad for an event and location, with counter but without related records; null
     * when no ad matches.
     */
    public AdItem getAdItemByLocationAndEventId(String eventId, String filter){
        AdItem item = null;
        // event_fk and location are compared for equality, so the filter must match the stored
        // location text exactly.
        String selection = "event_fk = ? AND location = ?";
        String[] selectionArgs = new String[]{
                eventId, filter
        };

        // No sort order is given, so when several ads share the event and location, which one is
        // returned depends on the provider's row order.
        Cursor cursor = mContentResolver.query(EventProvider.ADITEM_URI, null, selection, selectionArgs, null);
        // Only the first row is copied; the remaining matches are ignored here, whereas
        // getAdItemsByLocationAndEventId returns them all.
        if (cursor.moveToFirst()) {
            item = new AdItem();
            item.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
            item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            item.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
            item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
            item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            item.setContent(cursor.getString(cursor.getColumnIndex("content")));
            item.setExhibitionStand(cursor.getString(cursor.getColumnIndex("exhibition_stand")));
            item.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
            item.setImageData(cursor.getString(cursor.getColumnIndex("image_data")));
            item.setRelImageUrl(cursor.getString(cursor.getColumnIndex("rel_image_url")));
            item.setSortName(cursor.getString(cursor.getColumnIndex("sort_name")));
            item.setRelImageData(cursor.getString(cursor.getColumnIndex("rel_image_data")));
            item.setPosition(Long.parseLong(cursor.getString(cursor.getColumnIndex("position"))));
            item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
            item.setType(cursor.getString(cursor.getColumnIndex("type")));
            item.setLocation(cursor.getString(cursor.getColumnIndex("location")));
            item.setLinkId(Long.parseLong(cursor.getString(cursor.getColumnIndex("link_id"))));
            item.setCounter(Integer.parseInt(cursor.getString(cursor.getColumnIndex("counter"))));
        }

        if(cursor != null) { cursor.close(); }

        return item;
    }

    /**
     * Returns every ad of an event at a location, with counter but no related records, in the
     * provider's row order; empty list when none matches.
     */
    public ArrayList<AdItem> getAdItemsByLocationAndEventId(String eventId, String filter){
        ArrayList<AdItem> itemList = new ArrayList<>();
        String selection = "event_fk = ? AND location = ?";
        String[] selectionArgs = new String[]{
                eventId, filter
        };

        // Same selection as the single-ad variant, but every row is copied into its own AdItem.
        Cursor cursor = mContentResolver.query(EventProvider.ADITEM_URI, null, selection, selectionArgs, null);
        if (cursor.moveToFirst()) {
            do {
                AdItem item = new AdItem();
                item.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
                item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                item.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
                item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
                item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                item.setContent(cursor.getString(cursor.getColumnIndex("content")));
                item.setExhibitionStand(cursor.getString(cursor.getColumnIndex("exhibition_stand")));
                item.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
                item.setSortName(cursor.getString(cursor.getColumnIndex("sort_name")));
                item.setImageData(cursor.getString(cursor.getColumnIndex("image_data")));
                item.setRelImageUrl(cursor.getString(cursor.getColumnIndex("rel_image_url")));
                item.setRelImageData(cursor.getString(cursor.getColumnIndex("rel_image_data")));
                item.setPosition(Long.parseLong(cursor.getString(cursor.getColumnIndex("position"))));
                item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
                item.setType(cursor.getString(cursor.getColumnIndex("type")));
                item.setLocation(cursor.getString(cursor.getColumnIndex("location")));
                item.setLinkId(Long.parseLong(cursor.getString(cursor.getColumnIndex("link_id"))));
                item.setCounter(Integer.parseInt(cursor.getString(cursor.getColumnIndex("counter"))));
                itemList.add(item);
            } while (cursor.moveToNext());
        }

        if(cursor != null) { cursor.close(); }
        return itemList;
    }

    /**
     * Returns the ad linked from an item_link row with the given id and a matching ad location;
     * null when none matches.
     */
    public AdItem getAdItemLinkByLinkItemIdAndLocation(String itemId, String location){
        AdItem item = null;
        // The qualified names in the selection require this URI's query to join item_link with
        // ad_item.
        Cursor cursor = mContentResolver.query(EventProvider.GET_ITEM_LINK_AD_ITEM_URI, null, "item_link._id = ? AND ad_item.location = ?", new String[] {itemId, location}, null);

        // Each row overwrites item with a new AdItem, so with several linked ads at that location
        // the last row read is returned; no related records are loaded.
        if (cursor.moveToFirst()) {
            do {
                item = new AdItem();
                item.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
                item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                item.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
                item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
                item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                item.setContent(cursor.getString(cursor.getColumnIndex("content")));
                item.setExhibitionStand(cursor.getString(cursor.getColumnIndex("exhibition_stand")));
                item.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
                item.setImageData(cursor.getString(cursor.getColumnIndex("image_data")));
                item.setRelImageUrl(cursor.getString(cursor.getColumnIndex("rel_image_url")));
                item.setSortName(cursor.getString(cursor.getColumnIndex("sort_name")));
                item.setRelImageData(cursor.getString(cursor.getColumnIndex("rel_image_data")));
                item.setPosition(Long.parseLong(cursor.getString(cursor.getColumnIndex("position"))));
                item.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
                item.setType(cursor.getString(cursor.getColumnIndex("type")));
                item.setLocation(cursor.getString(cursor.getColumnIndex("location")));
                item.setLinkId(Long.parseLong(cursor.getString(cursor.getColumnIndex("link_id"))));
                item.setCounter(Integer.parseInt(cursor.getString(cursor.getColumnIndex("counter"))));
            } while (cursor.moveToNext());
        }

        if(cursor != null) { cursor.close(); }
        return item;
    }

    /**
     * Lists every address whose item_fk equals the id, in provider order since no sort is given;
     * empty list when there are none.
     */
    public ArrayList<Address> getAddressesByItemId(String itemId){
        ArrayList<Address> addressList = new ArrayList<>();
        String selection = "item_fk = ?";
        String[] selectionArgs = new String[]{
                itemId
        };

        // The cursor is used without a null test, so the provider must return one; this method is
        // called from most single-item lookups.
        Cursor cursor = mContentResolver.query(EventProvider.GET_ADDRESS_URI, null, selection, selectionArgs, null);
        if (cursor.moveToFirst()) {
            do{
                Address address = new Address();
                address.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
                address.setStreetName(cursor.getString(cursor.getColumnIndex("street_name")));
                address.setHouseNo(cursor.getString(cursor.getColumnIndex("house_no")));
                address.setPbox(cursor.getString(cursor.getColumnIndex("pbox")));
                address.setZip(cursor.getString(cursor.getColumnIndex("zip")));
                address.setTown(cursor.getString(cursor.getColumnIndex("town")));
                address.setState(cursor.getString(cursor.getColumnIndex("state")));
                address.setCountry(cursor.getString(cursor.getColumnIndex("country")));
                addressList.add(address);
            }while(cursor.moveToNext());
        }
        if(cursor != null) { cursor.close(); }
        return addressList;
    }

    /**
     * Lists every address whose person_fk equals the id; it shares the address URI and field
     * mapping with getAddressesByItemId and differs only in the foreign key.
     */
    public ArrayList<Address> getAddressesByPersonId(String personId){
        ArrayList<Address> addressList = new ArrayList<>();
        String selection = "person_fk = ?";
        String[] selectionArgs = new String[]{
                personId
        };

        // Called once per person from getPersonsByItemId.
        Cursor cursor = mContentResolver.query(EventProvider.GET_ADDRESS_URI, null, selection, selectionArgs, null);
        if (cursor.moveToFirst()) {
            do{
                Address address = new Address();
                address.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
                address.setStreetName(cursor.getString(cursor.getColumnIndex("street_name")));
                address.setHouseNo(cursor.getString(cursor.getColumnIndex("house_no")));
                address.setPbox(cursor.getString(cursor.getColumnIndex("pbox")));
                address.setZip(cursor.getString(cursor.getColumnIndex("zip")));
                address.setTown(cursor.getString(cursor.getColumnIndex("town")));
                address.setState(cursor.getString(cursor.getColumnIndex("state")));
                address.setCountry(cursor.getString(cursor.getColumnIndex("country")));
                addressList.add(address);
            }while(cursor.moveToNext());
        }
        if(cursor != null) { cursor.close(); }
        return addressList;
    }

    /**
     * Lists the persons attached to an item, ordered by position, each with its own addresses.
     */
    public ArrayList<Person> getPersonsByItemId(String itemId){
        ArrayList<Person> personList = new ArrayList<>();
        String selection = "item_fk = ?";
        String[] selectionArgs = new String[]{
                itemId
        };

        // Sorting by position gives the display order; ties fall back to the provider's row order.
        Cursor cursor = mContentResolver.query(EventProvider.GET_PERSON_URI, null, selection, selectionArgs, "position");
        if (cursor.moveToFirst()) {
            do{
                Person person = new Person();
                person.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
                person.setName(cursor.getString(cursor.getColumnIndex("name")));
                person.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
                person.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
                person.setDivision(cursor.getString(cursor.getColumnIndex("division")));
                person.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                person.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                person.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                person.setWebUrl(cursor.getString(cursor.getColumnIndex("web_url")));
                person.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
                person.setImageData(cursor.getString(cursor.getColumnIndex("image_data")));
                // One address query per person, so an item with three persons costs four queries
                // in this method.
                person.setAddresses(getAddressesByPersonId("" + person.getId()));
                personList.add(person);
            }while(cursor.moveToNext());
        }
        if(cursor != null) { cursor.close(); }
        return personList;
    }

    /**
     * Loads one map coordinate by _id with its flags and, when it points at a map item, that
     * item's id and title; returns null when no row matches.
     */
    public MapCoordinate getMapCoordinateById(String id){
        MapCoordinate mapCoordinate = null;
        String selection = "_id = ?";
        String[] selectionArgs = new String[]{
                id
        };

        // The cursor is used without a null test, so the provider must return one.
        Cursor cursor = mContentResolver.query(EventProvider.GET_MAP_COORDINATE_URI, null, selection, selectionArgs, null);
        if (cursor.moveToFirst()) {
            mapCoordinate = new MapCoordinate();
            mapCoordinate.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
            mapCoordinate.setName(cursor.getString(cursor.getColumnIndex("name")));
            mapCoordinate.setGridCoords(cursor.getString(cursor.getColumnIndex("grid_coords")));
            mapCoordinate.setAppCoords(cursor.getString(cursor.getColumnIndex("app_coords")));
            // target, like pub below, is true only for the exact text "1"; NULL, "0" or "true"
            // leave it at the default.
            String target = cursor.getString(cursor.getColumnIndex("target"));
            if(!EventTextUtils.isEmpty(target) && "1".equals(target)){
                mapCoordinate.setTarget(true);
            }
            // pub uses the same "1"-only rule as target.
            String pub = cursor.getString(cursor.getColumnIndex("pub"));
            if(!EventTextUtils.isEmpty(pub) && "1".equals(pub)){
                mapCoordinate.setPub(true);
            }

            // map_item_id is optional; an empty or NULL value leaves both the map item id and name
            // unset.
            String mapItemId = cursor.getString(cursor.getColumnIndex("map_item_id"));
            if(!EventTextUtils.isEmpty(mapItemId)){
                // A non-empty map_item_id must be integer text or Long.parseLong throws.
                mapCoordinate.setMapItemId(Long.parseLong(mapItemId));
                // A second query runs on the map-item URI to fetch the title for the map item
                // name.
                String mapItemTitle = getMapItemTitleById(mapItemId);

                // A null title, from a missing map item row, leaves the map item name at its
                // default.
                if(mapItemTitle != null) {
                    mapCoordinate.setMapItemName(mapItemTitle);
                }
            }
        }
        if(cursor != null) { cursor.close(); }
        return mapCoordinate;
    }

    /**
     * Lists every map coordinate whose item_fk equals the id, each with flags and optional map
     * item id and title; empty list when there are none.
     */
    public ArrayList<MapCoordinate> getMapCoordinatesByItemId(String itemId){
        ArrayList<MapCoordinate> mapCoordinateList = new ArrayList<>();
        String selection = "item_fk = ?";
        String[] selectionArgs = new String[]{
                itemId
        };

        // No sort order is given, so coordinates come back in the provider's row order.
        Cursor cursor = mContentResolver.query(EventProvider.GET_MAP_COORDINATE_URI, null, selection, selectionArgs, null);
        if (cursor.moveToFirst()) {
            do{
                MapCoordinate mapCoordinate = new MapCoordinate();
                mapCoordinate.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
                mapCoordinate.setName(cursor.getString(cursor.getColumnIndex("name")));
                mapCoordinate.setGridCoords(cursor.getString(cursor.getColumnIndex("grid_coords")));
                mapCoordinate.setAppCoords(cursor.getString(cursor.getColumnIndex("app_coords")));
                // Same "1"-only flag rule as in getMapCoordinateById, applied to target and pub.
                String target = cursor.getString(cursor.getColumnIndex("target"));
                if(!EventTextUtils.isEmpty(target) && "1".equals(target)){
                    mapCoordinate.setTarget(true);
                }
                String pub = cursor.getString(cursor.getColumnIndex("pub"));
                if(!EventTextUtils.isEmpty(pub) && "1".equals(pub)){
                    mapCoordinate.setPub(true);
                }

                // Coordinates without a map_item_id are still added, just without a map item id or
                // name.
                String mapItemId = cursor.getString(cursor.getColumnIndex("map_item_id"));
                if(!EventTextUtils.isEmpty(mapItemId)){
                    mapCoordinate.setMapItemId(Long.parseLong(mapItemId));
                    // Only the map item's title is read, so no further coordinates are loaded.
                    String mapItemTitle = getMapItemTitleById(mapItemId);

                    if(mapItemTitle != null) {
                        mapCoordinate.setMapItemName(mapItemTitle);
                    }
                }
                mapCoordinateList.add(mapCoordinate);
            }while(cursor.moveToNext());
        }
        if(cursor != null) { cursor.close(); }
        return mapCoordinateList;
    }

    /**
     * Title of the map item with this _id, or null when none.
     */
    private String getMapItemTitleById(String mapItemId) {
        // Stays null when no row matches.
        String title = null;
        // Requests only the title column, so the map item's other fields are never read here.
        Cursor cursor = mContentResolver.query(EventProvider.GET_MAP_ITEM_URI, new String[]{"title"}, "_id = ?", new String[]{mapItemId}, null);
        if (cursor.moveToFirst()) {
            title = cursor.getString(cursor.getColumnIndex("title"));
        }
        if(cursor != null) { cursor.close(); }
        return title;
    }

    /**
     * Returns the categories whose _id equals catId as a list; with a unique _id the list holds
     * zero or one entries.
     */
    public ArrayList<Category> getCategoriesByCatId(String catId){
        ArrayList<Category> categoryList = new ArrayList<>();
        // Matches on the category's own _id, while getCategoriesByItemId matches on item_fk.
        String selection = "_id = ?";
        String[] selectionArgs = new String[]{
                catId
        };

        // No sort order is given, so list order follows the provider.
        Cursor cursor = mContentResolver.query(EventProvider.GET_CATEGORY_URI, null, selection, selectionArgs, null);
        if (cursor.moveToFirst()) {
            do{
                Category category = new Category();
                category.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
                category.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                category.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
                category.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                // position is parsed as a long and must be integer text.
                category.setPosition(Long.parseLong(cursor.getString(cursor.getColumnIndex("position"))));
                category.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
                category.setImageData(cursor.getString(cursor.getColumnIndex("image_data")));
                category.setItemFk(cursor.getString(cursor.getColumnIndex("item_fk")));
                // promoted is true only for the exact text "1"; any other value, including NULL,
                // leaves the default.
                String promoted = cursor.getString(cursor.getColumnIndex("promoted"));
                if(!EventTextUtils.isEmpty(promoted) && "1".equals(promoted)){
                    category.setPromoted(true);
                }
                categoryList.add(category);
            }while(cursor.moveToNext());
        }

        if(cursor != null) { cursor.close(); }
        return categoryList;
    }

    /**
     * Lists the categories whose item_fk equals the item id, in provider order; used by every
     * single-item lookup.
     */
    public ArrayList<Category> getCategoriesByItemId(String itemId){
        ArrayList<Category> categoryList = new ArrayList<>();
        // A category row carries its item_fk, so the same category title can appear once per item
        // it belongs to.
        String selection = "item_fk = ?";
        String[] selectionArgs = new String[]{
                itemId
        };

        Cursor cursor = mContentResolver.query(EventProvider.GET_CATEGORY_URI, null, selection, selectionArgs, null);
        if (cursor.moveToFirst()) {
            do{
                Category category = new Category();
                category.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
                category.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                category.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
                category.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                category.setPosition(Long.parseLong(cursor.getString(cursor.getColumnIndex("position"))));
                category.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
                category.setImageData(cursor.getString(cursor.getColumnIndex("image_data")));
                category.setItemFk(cursor.getString(cursor.getColumnIndex("item_fk")));
                String promoted = cursor.getString(cursor.getColumnIndex("promoted"));
                if(!EventTextUtils.isEmpty(promoted) && "1".equals(promoted)){
                    category.setPromoted(true);
                }
                categoryList.add(category);
            }while(cursor.moveToNext());
        }

        if(cursor != null) { cursor.close(); }
        return categoryList;
    }

    /**
     * Runs a caller-built selection against the category URI with the same field mapping; a null
     * selection returns every row the URI yields.
     */
    public ArrayList<Category> getCategoriesBySelection(String selection, String[] selectionArgs){
        ArrayList<Category> categoryList = new ArrayList<>();

        // selection and selectionArgs are passed to the provider exactly as given, so placeholders
        // and argument order are the caller's responsibility.
        Cursor cursor = mContentResolver.query(EventProvider.GET_CATEGORY_URI, null, selection, selectionArgs, null);
        if (cursor.moveToFirst()) {
            do{
                Category category = new Category();
                category.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
                category.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                category.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
                category.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                category.setPosition(Long.parseLong(cursor.getString(cursor.getColumnIndex("position"))));
                category.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
                category.setImageData(cursor.getString(cursor.getColumnIndex("image_data")));
                category.setItemFk(cursor.getString(cursor.getColumnIndex("item_fk")));
                String promoted = cursor.getString(cursor.getColumnIndex("promoted"));
                if(!EventTextUtils.isEmpty(promoted) && "1".equals(promoted)){
                    category.setPromoted(true);
                }
                categoryList.add(category);
            }while(cursor.moveToNext());
        }

        if(cursor != null) { cursor.close(); }
        return categoryList;
    }

    /**
     * Runs a caller-built selection against the grouped-category URI and returns the rows sorted
     * by title ascending.
     */
    public ArrayList<Category> getCategoriesGroupedBySelection(String selection, String[] selectionArgs){
        ArrayList<Category> categoryList = new ArrayList<>();

        // The grouping itself comes from this URI's query; the field mapping matches the other
        // category readers, so every column they read must still be present.
        Cursor cursor = mContentResolver.query(EventProvider.GET_CATEGORY_GROUPED_URI, null, selection, selectionArgs, "title ASC");
        if (cursor.moveToFirst()) {
            do{
                Category category = new Category();
                category.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("_id"))));
                category.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                category.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
                category.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                category.setPosition(Long.parseLong(cursor.getString(cursor.getColumnIndex("position"))));
                category.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
                category.setImageData(cursor.getString(cursor.getColumnIndex("image_data")));
                category.setItemFk(cursor.getString(cursor.getColumnIndex("item_fk")));
                String promoted = cursor.getString(cursor.getColumnIndex("promoted"));
                if(!EventTextUtils.isEmpty(promoted) && "1".equals(promoted)){
                    category.setPromoted(true);
                }
                categoryList.add(category);
            }while(cursor.moveToNext());
        }

        if(cursor != null) { cursor.close(); }
        return categoryList;
    }

    /**
     * Lists the attachments mapped to an item through attachment_item_map; empty list when there
     * are none.
     */
    public ArrayList<Attachment> getAttachmentsByItemId(String itemId){
        ArrayList<Attachment> attachmentList = new ArrayList<>();
        // The qualified column name requires this URI's query to join the attachment map table.
        String selection = "attachment_item_map.item_fk = ? ";
        String[] selectionArgs = new String[]{
                itemId
        };
        // No sort order is given, so attachments come back in the provider's row order.
        Cursor cursor = mContentResolver.query(EventProvider.GET_ATTACHMENT_ITEM_URI, null, selection, selectionArgs, null);
        if (cursor.moveToFirst()) {

            do{
                Attachment attachment = new Attachment();
                attachment.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
                // filesize and item_fk must both be integer text or Long.parseLong throws and no
                // list is returned.
                attachment.setFilesize(Long.parseLong(cursor.getString(cursor.getColumnIndex("filesize"))));
                attachment.setItem_fk(Long.parseLong(cursor.getString(cursor.getColumnIndex("item_fk"))));
                attachment.setMimeType(cursor.getString(cursor.getColumnIndex("mime_type")));
                attachment.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                attachment.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                attachmentList.add(attachment);
            }while(cursor.moveToNext());
        }
        if(cursor != null) { cursor.close(); }
        return attachmentList;
    }

    /**
     * Lists the external links mapped to an item through external_link_item_map; empty list when
     * there are none.
     */
    public ArrayList<ExternalLink> getExternalLinksByItemId(String itemId){
        ArrayList<ExternalLink> externalLinkList = new ArrayList<>();
        // The qualified name requires the URI's query to join the external-link map table.
        String selection = "external_link_item_map.item_fk = ? ";
        String[] selectionArgs = new String[]{
                itemId
        };
        Cursor cursor = mContentResolver.query(EventProvider.GET_EXTERNAL_LINK_ITEM_URI, null, selection, selectionArgs, null);
        if (cursor.moveToFirst()) {

            do{
                ExternalLink externalLink = new ExternalLink();
                externalLink.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
                // Boolean.parseBoolean returns true only for the text "true" in any letter case; a
                // stored "1" yields false, unlike the "1" checks used for the other flags in this
                // class.
                externalLink.setOpenInternal(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("open_internal"))));
                externalLink.setName(cursor.getString(cursor.getColumnIndex("name")));
                externalLink.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                externalLinkList.add(externalLink);
            }while(cursor.moveToNext());
        }
        if(cursor != null) { cursor.close(); }
        return externalLinkList;
    }

    /**
     * Each of these wrappers picks a link URI and a table-qualified projection; getItemLinkData
     * then returns one map per linked row with the keys "_id" and "title".
     */
    public ArrayList<HashMap<String, String>> getPartyItemLinkData(String id){
        // Qualifying the columns chooses the party_item table's _id and title over item_link's
        // same-named columns; they are read back under the bare names.
        return getItemLinkData(EventProvider.GET_ITEM_LINK_PARTY_ITEM_URI, id, new String[]{"party_item._id", "party_item.title"});
    }

    public ArrayList<HashMap<String, String>> getReferentItemLinkData(String id){
        return getItemLinkData(EventProvider.GET_ITEM_LINK_REFERENT_ITEM_URI, id, new String[]{"referent_item._id", "referent_item.title"});
    }

    public ArrayList<HashMap<String, String>> getEventItemLinkData(String id){
        return getItemLinkData(EventProvider.GET_ITEM_LINK_EVENT_ITEM_URI, id, new String[]{"event_item._id", "event_item.title"});
    }

    public ArrayList<HashMap<String, String>> getNewsItemLinkData(String id){
        return getItemLinkData(EventProvider.GET_ITEM_LINK_NEWS_ITEM_URI, id, new String[]{"news_item._id", "news_item.title"});
    }

    public ArrayList<HashMap<String, String>> getContentItemLinkData(String id){
        return getItemLinkData(EventProvider.GET_ITEM_LINK_CONTENT_ITEM_URI, id, new String[]{"content_item._id", "content_item.title"});
    }

    /**
     * Like the other link-data methods but also returns latitude and longitude, kept as strings
     * and not parsed, so missing coordinates do not throw here.
     */
    public ArrayList<HashMap<String, String>> getRouteItemLinkData(String id){
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        // The route table's columns are qualified for the same reason as in the other link
        // methods: item_link has its own _id.
        Cursor cursor = mContentResolver.query(EventProvider.GET_ITEM_LINK_ROUTE_ITEM_URI,
                new String[]{"route_item._id", "route_item.title", "route_item.latitude", "route_item.longitude"},
                "item_link._id = ? ",
                new String[] {id},
                null);
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> data = new HashMap<>();
                // Each map holds four keys, "_id", "title", "latitude" and "longitude", with the
                // raw stored text as values.
                data.put("_id", cursor.getString(cursor.getColumnIndex("_id")));
                data.put("title", cursor.getString(cursor.getColumnIndex("title")));
                data.put("latitude", cursor.getString(cursor.getColumnIndex("latitude")));
                data.put("longitude", cursor.getString(cursor.getColumnIndex("longitude")));
                list.add(data);
            } while (cursor.moveToNext());
        }
        if(cursor != null) { cursor.close(); }
        return list;
    }

    /**
     * Media link rows carry only id and title; media fields are not included.
     */
    public ArrayList<HashMap<String, String>> getMediaItemLinkData(String id){
        return getItemLinkData(EventProvider.GET_ITEM_LINK_MEDIA_ITEM_URI, id, new String[]{"media_item._id", "media_item.title"});
    }

    public ArrayList<HashMap<String, String>> getMapItemLinkData(String id){
        return getItemLinkData(EventProvider.GET_ITEM_LINK_MAP_ITEM_URI, id, new String[]{"map_item._id", "map_item.title"});
    }

    public ArrayList<HashMap<String, String>> getAdItemLinkData(String id){
        return getItemLinkData(EventProvider.GET_ITEM_LINK_AD_ITEM_URI, id, new String[]{"ad_item._id", "ad_item.title"});
    }

    /**
     * Shared reader for the link-data wrappers: queries the given URI for item_link rows with this
     * id and returns one map per row with "_id" and "title"; empty list when nothing is linked.
     */
    private ArrayList<HashMap<String, String>> getItemLinkData(Uri uri, String id, String[] projection){
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        // The projection from the wrapper decides which joined table supplies _id and title, while
        // the selection always filters on item_link._id.
        Cursor cursor = mContentResolver.query(uri,
                projection,
                "item_link._id = ? ",
                new String[] {id},
                null);
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> data = new HashMap<>();
                // Values are stored as raw strings under fixed keys, so callers parse the id
                // themselves.
                data.put("_id", cursor.getString(cursor.getColumnIndex("_id")));
                data.put("title", cursor.getString(cursor.getColumnIndex("title")));
                list.add(data);
            } while (cursor.moveToNext());
        }
        if(cursor != null) { cursor.close(); }
        return list;
    }

    /**
     * Forwards progress to the listener when there is one; the listings call it with 0 before the
     * first row and with rows-done after each row.
     */
    private void reportGetItemProgress(GetItemProgressListener getItemProgressListener, int progress, int max) {
        // Skips the call for a missing listener and for a zero total, so a listener never receives
        // a progress report with a maximum of 0.
        if(getItemProgressListener != null && max != 0) {
            getItemProgressListener.setProgress(progress, max);
        }
    }

}
