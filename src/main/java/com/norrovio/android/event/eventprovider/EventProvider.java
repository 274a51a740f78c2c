/*
 * Serves the app's SQLite tables through Android's ContentProvider interface. A static UriMatcher
 * turns each request URI into an int code, and insert, query, update, delete and getType switch on
 * that code. The code picks a table or a join, and the caller's values, selection and sort are
 * forwarded to SQLiteDatabase or SQLiteQueryBuilder. Paths without a number address a whole table
 * filtered by the caller's selection, and paths ending in a number address one row by _id.
 * onCreate swaps in the configured authority and rebuilds the static URIs and matcher from it;
 * applyBatch runs a list of operations in one transaction.
 */
package com.norrovio.android.event.eventprovider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.norrovio.android.event.util.Properties;

import java.util.ArrayList;

/**
 * AUTHORITY, every URI field and the static matcher are mutable statics shared by all users of the
 * class. onCreate overwrites them in one pass, so any code that reads them before the provider is
 * created sees URIs built from the default authority declared below. mDatabase is the only
 * instance state, and every read and write below goes through it.
 */
public class EventProvider extends ContentProvider{

    // URIs
    public static String AUTHORITY = "com.norrovio.android.event.eventprovider.EventProvider";

    /**
     * CONTENT_URI and EVENT_URI both end in "/event", so either one reaches the EVENT code. This
     * value and every other initial value in this block use the default AUTHORITY and are replaced
     * when initUris runs.
     */
    public static Uri CONTENT_URI = Uri.parse("content://"
            + AUTHORITY + "/event");
    /**
     * The path after the authority, here "eventlist", must match a pattern in buildUriMatcher
     * exactly, or every call with this URI ends in the "Unknown Uri" exception.
     */
    public static Uri EVENT_LIST_URI = Uri.parse("content://"
            + AUTHORITY + "/eventlist");
    public static Uri EVENT_URI = Uri.parse("content://"
            + AUTHORITY + "/event");
    public static Uri GROUP_URI = Uri.parse("content://"
            + AUTHORITY + "/group");
    public static Uri GET_GROUP_LIST_URI = Uri.parse("content://"
            + AUTHORITY + "/getgrouplist");
    public static Uri MODULE_URI = Uri.parse("content://"
            + AUTHORITY + "/module");
    public static Uri GET_MODULE_LIST_URI = Uri.parse("content://"
            + AUTHORITY + "/getmodulelist");
    /**
     * ITEM_URI and EVENTITEM_URI build the same "/eventitem" URI. The matcher also accepts a bare
     * "/item" path for the same codes, but no field here produces that form.
     */
    public static Uri ITEM_URI = Uri.parse("content://"
            + AUTHORITY + "/eventitem");
    public static Uri EVENTITEM_URI = Uri.parse("content://"
            + AUTHORITY + "/eventitem");
    public static Uri CONTENTITEM_URI = Uri.parse("content://"
            + AUTHORITY + "/contentitem");
    /**
     * Item tables such as party_item, route_item and map_item are reached through these paths,
     * which drop the underscore of the table name, for example "partyitem" for party_item.
     */
    public static Uri PARTYITEM_URI = Uri.parse("content://"
            + AUTHORITY + "/partyitem");
    public static Uri REFERENTITEM_URI = Uri.parse("content://"
            + AUTHORITY + "/referentitem");
    public static Uri ROUTEITEM_URI = Uri.parse("content://"
            + AUTHORITY + "/routeitem");
    public static Uri MAPITEM_URI = Uri.parse("content://"
            + AUTHORITY + "/mapitem");
    public static Uri NEWSITEM_URI = Uri.parse("content://"
            + AUTHORITY + "/newsitem");
    public static Uri MEDIAITEM_URI = Uri.parse("content://"
            + AUTHORITY + "/mediaitem");
    public static Uri ADITEM_URI = Uri.parse("content://"
            + AUTHORITY + "/aditem");
    public static Uri MAPCOORDINATE_URI = Uri.parse("content://"
            + AUTHORITY + "/mapcoordinate");
    public static Uri ADDRESS_URI = Uri.parse("content://"
            + AUTHORITY + "/address");
    public static Uri CATEGORY_URI = Uri.parse("content://"
            + AUTHORITY + "/category");
    public static Uri PERSON_URI = Uri.parse("content://"
            + AUTHORITY + "/person");
    public static Uri ITEM_LINK_URI = Uri.parse("content://"
            + AUTHORITY + "/itemlink");
    /**
     * The get* paths below are read-only query routes: none of them has a case in insert, update
     * or delete, so writing through one of them throws IllegalArgumentException.
     */
    public static Uri GET_EVENT_LIST_URI = Uri.parse("content://"
            + AUTHORITY + "/geteventlist");
    public static Uri LATEST_UPDATE_URI = Uri.parse("content://"
            + AUTHORITY + "/latestupdate");
    /**
     * The path is "getitem", not "geteventitem". The string here, not the field name, is what the
     * matcher compares.
     */
    public static Uri GET_EVENT_ITEM_URI = Uri.parse("content://"
            + AUTHORITY + "/getitem");
    public static Uri GET_PERSON_URI = Uri.parse("content://"
            + AUTHORITY + "/getperson");
    public static Uri FTS3_URI = Uri.parse("content://"
            + AUTHORITY + "/fts3list");
    public static Uri GET_CONTENT_ITEM_URI = Uri.parse("content://"
            + AUTHORITY + "/getcontentitem");
    public static Uri FAVORITES_URI = Uri.parse("content://"
            + AUTHORITY + "/favorites");
    public static Uri GET_ROUTE_ITEM_URI = Uri.parse("content://"
            + AUTHORITY + "/getrouteitem");
    public static Uri GET_ITEM_LINK_URI = Uri.parse("content://"
            + AUTHORITY + "/getitemlink");
    public static Uri GET_MAP_COORDINATE_URI = Uri.parse("content://"
            + AUTHORITY + "/getmapcoordinate");
    public static Uri GET_PARTY_ITEM_URI = Uri.parse("content://"
            + AUTHORITY + "/getpartyitem");
    public static Uri GET_REFERENT_ITEM_URI = Uri.parse("content://"
            + AUTHORITY + "/getreferentitem");
    public static Uri GET_PARTY_ADDRESS_URI = Uri.parse("content://"
            + AUTHORITY + "/getpartyaddress");
    public static Uri GET_MAP_ITEM_URI = Uri.parse("content://"
            + AUTHORITY + "/getmapitem");
    public static Uri GET_ADDRESS_URI = Uri.parse("content://"
            + AUTHORITY + "/getaddress");
    /**
     * Both category URIs read the category table. The grouped variant adds GROUP BY _id, and the
     * plain one does not.
     */
    public static Uri GET_CATEGORY_GROUPED_URI = Uri.parse("content://"
            + AUTHORITY + "/getcategorygrouped");
    public static Uri GET_CATEGORY_URI = Uri.parse("content://"
            + AUTHORITY + "/getcategory");
    /**
     * GROUP_ITEM_MAP_URI addresses the mapping table itself and accepts writes. The GET_GROUP_*
     * URIs that follow are read-only joins of that table with one item table each.
     */
    public static Uri GROUP_ITEM_MAP_URI = Uri.parse("content://"
            + AUTHORITY + "/groupitemmap");
    /**
     * These fields keep a GET_ prefix, but their paths do not, for example "groupeventitem".
     * query() answers each one by joining group_item_map.item_fk to the _id of the named item
     * table.
     */
    public static Uri GET_GROUP_EVENT_ITEM_URI = Uri.parse("content://"
            + AUTHORITY + "/groupeventitem");
    public static Uri GET_GROUP_CONTENT_ITEM_URI = Uri.parse("content://"
            + AUTHORITY + "/groupcontentitem");
    public static Uri GET_GROUP_PARTY_ITEM_URI = Uri.parse("content://"
            + AUTHORITY + "/grouppartyitem");
    public static Uri GET_GROUP_REFERENT_ITEM_URI = Uri.parse("content://"
            + AUTHORITY + "/groupreferentitem");
    public static Uri GET_GROUP_ROUTE_ITEM_URI = Uri.parse("content://"
            + AUTHORITY + "/grouprouteitem");
    public static Uri GET_GROUP_MAP_ITEM_URI = Uri.parse("content://"
            + AUTHORITY + "/groupmapitem");
    public static Uri GET_GROUP_NEWS_ITEM_URI = Uri.parse("content://"
            + AUTHORITY + "/groupnewsitem");
    public static Uri GET_GROUP_MEDIA_ITEM_URI = Uri.parse("content://"
            + AUTHORITY + "/groupmediaitem");
    public static Uri GET_GROUP_AD_ITEM_URI = Uri.parse("content://"
            + AUTHORITY + "/groupaditem");
    /**
     * Each itemlink* path joins item_link.rel_id to the _id of one item table. The table is fixed
     * by the path, so a caller cannot pick another table through the URI.
     */
    public static Uri GET_ITEM_LINK_PARTY_ITEM_URI = Uri.parse("content://"
            + AUTHORITY + "/itemlinkpartyitem");
    public static Uri GET_ITEM_LINK_REFERENT_ITEM_URI = Uri.parse("content://"
            + AUTHORITY + "/itemlinkreferentitem");
    public static Uri GET_ITEM_LINK_EVENT_ITEM_URI = Uri.parse("content://"
            + AUTHORITY + "/itemlinkeventitem");
    public static Uri GET_ITEM_LINK_NEWS_ITEM_URI = Uri.parse("content://"
            + AUTHORITY + "/itemlinknewsitem");
    public static Uri GET_ITEM_LINK_MEDIA_ITEM_URI = Uri.parse("content://"
            + AUTHORITY + "/itemlinkmediaitem");
    public static Uri GET_ITEM_LINK_MAP_ITEM_URI = Uri.parse("content://"
            + AUTHORITY + "/itemlinkmapitem");
    public static Uri GET_ITEM_LINK_ROUTE_ITEM_URI = Uri.parse("content://"
            + AUTHORITY + "/itemlinkrouteitem");
    public static Uri GET_ITEM_LINK_CONTENT_ITEM_URI = Uri.parse("content://"
            + AUTHORITY + "/itemlinkcontentitem");
    public static Uri GET_ITEM_LINK_AD_ITEM_URI = Uri.parse("content://"
            + AUTHORITY + "/itemlinkaditem");
    /**
     * Three attachment routes: the attachment table, its item mapping table, and a read-only join
     * of the two on attachment.uuid rather than on _id.
     */
    public static Uri ATTACHMENT_URI = Uri.parse("content://"
            + AUTHORITY + "/attachment");
    public static Uri ATTACHMENT_ITEM_MAP_URI = Uri.parse("content://"
            + AUTHORITY + "/attachmentitemmap");
    public static Uri GET_ATTACHMENT_ITEM_URI = Uri.parse("content://"
            + AUTHORITY + "/attachmentitem");
    public static Uri GET_MODULE_BY_ITEM_URI = Uri.parse("content://"
            + AUTHORITY + "/modulebyitem");
    public static Uri GET_GROUP_PARTY_ITEM_ADDRESS_URI = Uri.parse("content://"
            + AUTHORITY + "/grouppartyitemaddress");
    /**
     * External links follow the attachment layout: a table, a mapping table, and a read-only join
     * through external_link_item_map.external_link_fk and external_link.uuid.
     */
    public static Uri EXTERNAL_LINK_URI = Uri.parse("content://"
            + AUTHORITY + "/externallink");
    public static Uri EXTERNAL_LINK_ITEM_MAP_URI = Uri.parse("content://"
            + AUTHORITY + "/externallinkitemmap");
    public static Uri GET_EXTERNAL_LINK_ITEM_URI = Uri.parse("content://"
            + AUTHORITY + "/externallinkitem");
    /**
     * These two fields lack the _URI suffix but are built the same way. Both query comma-separated
     * table lists, so the caller's selection has to supply the join condition.
     */
    public static Uri GET_MAP_ITEM_BY_ITEM_SHORT_TITLE = Uri.parse("content://"
            + AUTHORITY + "/mapitembyitemshorttitle");
    public static Uri GET_MAP_COORDINATES_WITH_PARTY_ITEMS = Uri.parse("content://"
            + AUTHORITY + "/mapcoordinateswithpartyitems");

    // Codes for matcher
    private static final int EVENT_LIST = 0;
    /**
     * Each code must be distinct and must differ from UriMatcher.NO_MATCH (-1), because every
     * switch compares the matched value against these constants. The values are not in declaration
     * order, so check the whole list before choosing a number; 86 is the first value above every
     * code here.
     */
    private static final int EVENT_LIST_ID = 1;
    private static final int EVENT = 2;
    private static final int EVENT_ID = 3;
    private static final int GROUP = 4;
    private static final int GROUP_ID = 5;
    private static final int MODULE = 6;
    private static final int MODULE_ID = 7;
    private static final int EVENT_ITEM = 8;
    private static final int EVENT_ITEM_ID = 9;
    /**
     * CONTENT_ITEM is numbered 19 and 20 although it is declared after the 8 and 9 pair. Only
     * distinctness matters to the matcher and the switches, not order.
     */
    private static final int CONTENT_ITEM = 19;
    private static final int CONTENT_ITEM_ID = 20;
    private static final int PERSON = 10;
    private static final int PERSON_ID = 11;
    private static final int ITEM_LINK = 12;
    private static final int ITEM_LINK_ID = 13;
    /**
     * The codes from 14 to 18 have no "#" variant. A URI such as "getitem/3" matches none of them
     * and reaches each switch's default branch.
     */
    private static final int GET_EVENT_LIST = 14;
    private static final int GET_MODULE_LIST = 15;
    private static final int GET_GROUP_LIST = 16;
    private static final int LATEST_UPDATE = 17;
    private static final int GET_EVENT_ITEM = 18;
    private static final int GET_PERSON = 21;
    private static final int FTS3 = 22;
    private static final int GET_CONTENT_ITEM = 23;
    private static final int FAVORITES = 24;
    private static final int PARTY_ITEM = 25;
    private static final int PARTY_ITEM_ID = 26;
    private static final int ROUTE_ITEM = 27;
    private static final int ROUTE_ITEM_ID = 28;
    private static final int MAP_ITEM = 29;
    private static final int MAP_ITEM_ID = 30;
    private static final int NEWS_ITEM = 31;
    private static final int NEWS_ITEM_ID = 32;
    private static final int MEDIA_ITEM = 33;
    private static final int MEDIA_ITEM_ID = 34;
    private static final int MAP_COORDINATE = 35;
    private static final int MAP_COORDINATE_ID = 36;
    private static final int ADDRESS = 37;
    private static final int ADDRESS_ID = 38;
    private static final int CATEGORY = 39;
    private static final int CATEGORY_ID = 40;
    private static final int GET_ROUTE_ITEM = 41;
    private static final int GET_ITEM_LINK = 42;
    private static final int GET_MAP_COORDINATE = 43;
    private static final int GET_PARTY_ITEM = 44;
    private static final int GET_MAP_ITEM = 45;
    private static final int GET_ADDRESS = 46;
    private static final int GET_CATEGORY_GROUPED = 47;
    private static final int GET_CATEGORY = 48;
    private static final int AD_ITEM = 49;
    private static final int AD_ITEM_ID = 50;
    private static final int GET_PARTY_ADDRESS = 51;
    private static final int GROUP_ITEM_MAP = 52;
    /**
     * This and the other public codes keep fixed values that outside code can compare against.
     * Renumbering one changes what such comparisons mean, even though the switches here would
     * still work.
     */
    public static final int GROUP_EVENT_ITEM = 53;
    public static final int GROUP_CONTENT_ITEM = 54;
    public static final int GROUP_PARTY_ITEM = 55;
    public static final int GROUP_ROUTE_ITEM = 56;
    public static final int GROUP_MAP_ITEM = 57;
    public static final int GROUP_NEWS_ITEM = 58;
    public static final int GROUP_MEDIA_ITEM = 59;
    public static final int GROUP_AD_ITEM = 60;
    /**
     * ITEM_LINK_PARTY_ITEM takes 61, and the remaining item-link codes continue at 66 after the
     * attachment codes. A new item-link route needs the next free number, not a slot next to its
     * relatives.
     */
    public static final int ITEM_LINK_PARTY_ITEM = 61;
    private static final int ATTACHMENT = 62;
    private static final int ATTACHMENT_ID = 63;
    private static final int ATTACHMENT_ITEM_MAP = 64;
    public static final int ATTACHMENT_ITEM = 65;
    public static final int ITEM_LINK_EVENT_ITEM = 66;
    public static final int ITEM_LINK_CONTENT_ITEM = 67;
    public static final int ITEM_LINK_MEDIA_ITEM = 68;
    public static final int ITEM_LINK_ROUTE_ITEM = 69;
    public static final int ITEM_LINK_MAP_ITEM = 70;
    public static final int ITEM_LINK_AD_ITEM = 71;
    public static final int ITEM_LINK_NEWS_ITEM = 72;
    public static final int MODULE_BY_ITEM = 73;
    private static final int REFERENT_ITEM = 74;
    private static final int REFERENT_ITEM_ID = 75;
    private static final int GET_REFERENT_ITEM = 76;
    public static final int GROUP_REFERENT_ITEM = 77;
    public static final int ITEM_LINK_REFERENT_ITEM = 78;
    /**
     * GROUP_PARTY_ITEM_ADDRESS is a query-only code. It has no getType case, so getType returns
     * null for it.
     */
    public static final int GROUP_PARTY_ITEM_ADDRESS = 79;
    private static final int EXTERNAL_LINK = 80;
    private static final int EXTERNAL_LINK_ID = 81;
    private static final int EXTERNAL_LINK_ITEM_MAP = 82;
    public static final int EXTERNAL_LINK_ITEM = 83;
    public static final int MAP_ITEM_BY_ITEM_SHORT_TITLE = 84;
    /**
     * This is the highest code in use.
     */
    public static final int MAP_COORDINATES_WITH_PARTY_ITEMS = 85;

    // Database Helper
    private EventDatabase mDatabase;

    // Matcher
    private static UriMatcher sURIMatcher = buildUriMatcher();

    /**
     * Builds a matcher whose root yields NO_MATCH and binds each path under the current AUTHORITY
     * to a code. "#" matches a single segment of digits only, so "event/12" gives EVENT_ID while
     * "event/abc" gives NO_MATCH and reaches each switch's default branch. AUTHORITY is read at
     * call time, so the matcher built by the static initializer knows only the default authority,
     * and onCreate has to call this again after changing it.
     */
    private static UriMatcher buildUriMatcher(){
        UriMatcher matcher =  new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(AUTHORITY, "eventlist", EVENT_LIST);
        matcher.addURI(AUTHORITY, "eventlist/#", EVENT_LIST_ID);
        matcher.addURI(AUTHORITY, "event", EVENT);
        matcher.addURI(AUTHORITY, "event/#", EVENT_ID);
        matcher.addURI(AUTHORITY, "group", GROUP);
        matcher.addURI(AUTHORITY, "group/#", GROUP_ID);
        matcher.addURI(AUTHORITY, "module", MODULE);
        matcher.addURI(AUTHORITY, "module/#", MODULE_ID);
        // "item" and "eventitem" share EVENT_ITEM and EVENT_ITEM_ID, so a request on either path
        // is handled the same way in every switch.
        matcher.addURI(AUTHORITY, "item", EVENT_ITEM);
        matcher.addURI(AUTHORITY, "item/#", EVENT_ITEM_ID);
        matcher.addURI(AUTHORITY, "eventitem", EVENT_ITEM);
        matcher.addURI(AUTHORITY, "eventitem/#", EVENT_ITEM_ID);
        matcher.addURI(AUTHORITY, "contentitem", CONTENT_ITEM);
        matcher.addURI(AUTHORITY, "contentitem/#", CONTENT_ITEM_ID);
        matcher.addURI(AUTHORITY, "partyitem", PARTY_ITEM);
        matcher.addURI(AUTHORITY, "partyitem/#", PARTY_ITEM_ID);
        matcher.addURI(AUTHORITY, "routeitem", ROUTE_ITEM);
        matcher.addURI(AUTHORITY, "routeitem/#", ROUTE_ITEM_ID);
        matcher.addURI(AUTHORITY, "mapitem", MAP_ITEM);
        matcher.addURI(AUTHORITY, "mapitem/#", MAP_ITEM_ID);
        matcher.addURI(AUTHORITY, "newsitem", NEWS_ITEM);
        matcher.addURI(AUTHORITY, "newsitem/#", NEWS_ITEM_ID);
        matcher.addURI(AUTHORITY, "mediaitem", MEDIA_ITEM);
        matcher.addURI(AUTHORITY, "mediaitem/#", MEDIA_ITEM_ID);
        matcher.addURI(AUTHORITY, "aditem", AD_ITEM);
        matcher.addURI(AUTHORITY, "aditem/#", AD_ITEM_ID);
        matcher.addURI(AUTHORITY, "mapcoordinate", MAP_COORDINATE);
        matcher.addURI(AUTHORITY, "mapcoordinate/#", MAP_COORDINATE_ID);
        matcher.addURI(AUTHORITY, "address", ADDRESS);
        matcher.addURI(AUTHORITY, "address/#", ADDRESS_ID);
        matcher.addURI(AUTHORITY, "category", CATEGORY);
        matcher.addURI(AUTHORITY, "category/#", CATEGORY_ID);
        matcher.addURI(AUTHORITY, "person", PERSON);
        matcher.addURI(AUTHORITY, "person/#", PERSON_ID);
        matcher.addURI(AUTHORITY, "itemlink", ITEM_LINK);
        matcher.addURI(AUTHORITY, "itemlink/#", ITEM_LINK_ID);
        // From here on, most patterns are single fixed segments with no "/#" form. Rows in these
        // routes are picked only through the caller's selection.
        matcher.addURI(AUTHORITY, "geteventlist", GET_EVENT_LIST);
        matcher.addURI(AUTHORITY, "getmodulelist", GET_MODULE_LIST);
        matcher.addURI(AUTHORITY, "getgrouplist", GET_GROUP_LIST);
        matcher.addURI(AUTHORITY, "latestupdate", LATEST_UPDATE);
        matcher.addURI(AUTHORITY, "getitem", GET_EVENT_ITEM);
        matcher.addURI(AUTHORITY, "getperson", GET_PERSON);
        matcher.addURI(AUTHORITY, "fts3list", FTS3);
        matcher.addURI(AUTHORITY, "getcontentitem", GET_CONTENT_ITEM);
        matcher.addURI(AUTHORITY, "favorites", FAVORITES);
        matcher.addURI(AUTHORITY, "getrouteitem", GET_ROUTE_ITEM);
        matcher.addURI(AUTHORITY, "getitemlink", GET_ITEM_LINK);
        matcher.addURI(AUTHORITY, "getmapcoordinate", GET_MAP_COORDINATE);
        matcher.addURI(AUTHORITY, "getpartyitem", GET_PARTY_ITEM);
        matcher.addURI(AUTHORITY, "getmapitem", GET_MAP_ITEM);
        matcher.addURI(AUTHORITY, "getaddress", GET_ADDRESS);
        matcher.addURI(AUTHORITY, "getcategorygrouped", GET_CATEGORY_GROUPED);
        matcher.addURI(AUTHORITY, "getcategory", GET_CATEGORY);
        matcher.addURI(AUTHORITY, "getpartyaddress", GET_PARTY_ADDRESS);
        // "groupitemmap" is the writable mapping table. The group* paths after it are read-only
        // joins keyed on its item_fk column.
        matcher.addURI(AUTHORITY, "groupitemmap", GROUP_ITEM_MAP);
        matcher.addURI(AUTHORITY, "groupeventitem", GROUP_EVENT_ITEM);
        matcher.addURI(AUTHORITY, "groupcontentitem", GROUP_CONTENT_ITEM);
        matcher.addURI(AUTHORITY, "grouppartyitem", GROUP_PARTY_ITEM);
        matcher.addURI(AUTHORITY, "grouprouteitem", GROUP_ROUTE_ITEM);
        matcher.addURI(AUTHORITY, "groupmapitem", GROUP_MAP_ITEM);
        matcher.addURI(AUTHORITY, "groupnewsitem", GROUP_NEWS_ITEM);
        matcher.addURI(AUTHORITY, "groupmediaitem", GROUP_MEDIA_ITEM);
        matcher.addURI(AUTHORITY, "groupaditem", GROUP_AD_ITEM);
        matcher.addURI(AUTHORITY, "itemlinkpartyitem", ITEM_LINK_PARTY_ITEM);
        matcher.addURI(AUTHORITY, "itemlinkeventitem", ITEM_LINK_EVENT_ITEM);
        matcher.addURI(AUTHORITY, "itemlinkcontentitem", ITEM_LINK_CONTENT_ITEM);
        matcher.addURI(AUTHORITY, "itemlinknewsitem", ITEM_LINK_NEWS_ITEM);
        matcher.addURI(AUTHORITY, "itemlinkrouteitem", ITEM_LINK_ROUTE_ITEM);
        matcher.addURI(AUTHORITY, "itemlinkmediaitem", ITEM_LINK_MEDIA_ITEM);
        matcher.addURI(AUTHORITY, "itemlinkmapitem", ITEM_LINK_MAP_ITEM);
        matcher.addURI(AUTHORITY, "itemlinkaditem", ITEM_LINK_AD_ITEM);
        // Attachment is the only table in the late additions that also gets an "/#" pattern, so
        // "attachment/4" fetches row 4 through get().
        matcher.addURI(AUTHORITY, "attachment", ATTACHMENT);
        matcher.addURI(AUTHORITY, "attachment/#", ATTACHMENT_ID);
        matcher.addURI(AUTHORITY, "attachmentitemmap", ATTACHMENT_ITEM_MAP);
        matcher.addURI(AUTHORITY, "attachmentitem", ATTACHMENT_ITEM);
        matcher.addURI(AUTHORITY, "modulebyitem", MODULE_BY_ITEM);
        matcher.addURI(AUTHORITY, "referentitem", REFERENT_ITEM);
        matcher.addURI(AUTHORITY, "referentitem/#", REFERENT_ITEM_ID);
        matcher.addURI(AUTHORITY, "getreferentitem", GET_REFERENT_ITEM);
        matcher.addURI(AUTHORITY, "groupreferentitem", GROUP_REFERENT_ITEM);
        matcher.addURI(AUTHORITY, "itemlinkreferentitem", ITEM_LINK_REFERENT_ITEM);
        matcher.addURI(AUTHORITY, "grouppartyitemaddress", GROUP_PARTY_ITEM_ADDRESS);
        // The external link patterns mirror the attachment ones: the table with an id form, the
        // mapping table, and the join path.
        matcher.addURI(AUTHORITY, "externallink", EXTERNAL_LINK);
        matcher.addURI(AUTHORITY, "externallink/#", EXTERNAL_LINK_ID);
        matcher.addURI(AUTHORITY, "externallinkitemmap", EXTERNAL_LINK_ITEM_MAP);
        matcher.addURI(AUTHORITY, "externallinkitem", EXTERNAL_LINK_ITEM);
        matcher.addURI(AUTHORITY, "mapitembyitemshorttitle", MAP_ITEM_BY_ITEM_SHORT_TITLE);
        matcher.addURI(AUTHORITY, "mapcoordinateswithpartyitems", MAP_COORDINATES_WITH_PARTY_ITEMS);
        // The returned matcher is assigned to the static sURIMatcher. Only the field assignment in
        // onCreate replaces it afterwards.
        return matcher;
    }


    /**
     * Maps each matched code to a MIME type. By Android convention "vnd.android.cursor.dir/"
     * describes a set of rows and "vnd.android.cursor.item/" a single row, and the subtype after
     * the slash repeats the path. Codes with no case here fall through to default and yield null,
     * as does any URI the matcher does not recognise.
     */
    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        String type;
        switch( sURIMatcher.match(uri)){
            // Each plain table path reports the dir form, and its "/#" twin reports the item form.
            // For example, "event" gives vnd.android.cursor.dir/event and "event/7" gives
            // vnd.android.cursor.item/event.
            case EVENT_LIST:
                type = "vnd.android.cursor.dir/eventlist";
                break;
            case EVENT_LIST_ID:
                type = "vnd.android.cursor.item/eventlist";
                break;
            case EVENT:
                type = "vnd.android.cursor.dir/event";
                break;
            case EVENT_ID:
                type = "vnd.android.cursor.item/event";
                break;
            case GROUP:
                type = "vnd.android.cursor.dir/group";
                break;
            case GROUP_ID:
                type = "vnd.android.cursor.item/group";
                break;
            case MODULE:
                type = "vnd.android.cursor.dir/module";
                break;
            case MODULE_ID:
                type = "vnd.android.cursor.item/module";
                break;
            case EVENT_ITEM:
                type = "vnd.android.cursor.dir/eventitem";
                break;
            case EVENT_ITEM_ID:
                type = "vnd.android.cursor.item/eventitem";
                break;
            case CONTENT_ITEM:
                type = "vnd.android.cursor.dir/contentitem";
                break;
            case CONTENT_ITEM_ID:
                type = "vnd.android.cursor.item/contentitem";
                break;
            case PERSON:
                type = "vnd.android.cursor.dir/person";
                break;
            case PERSON_ID:
                type = "vnd.android.cursor.item/person";
                break;
            case ITEM_LINK:
                type = "vnd.android.cursor.dir/itemlink";
                break;
            case ITEM_LINK_ID:
                type = "vnd.android.cursor.item/itemlink";
                break;
            // GET_EVENT_LIST and LATEST_UPDATE report the dir form. The other query-only routes
            // from here report the item form whatever number of rows their queries return.
            case GET_EVENT_LIST:
                type = "vnd.android.cursor.dir/geteventlist";
                break;
            case LATEST_UPDATE:
                type = "vnd.android.cursor.dir/latestupdate";
                break;
            case GET_EVENT_ITEM:
                type = "vnd.android.cursor.item/getitem";
                break;
            case GET_PERSON:
                type = "vnd.android.cursor.item/getperson";
                break;
            case FTS3:
                type = "vnd.android.cursor.item/fts3list";
                break;
            case GET_CONTENT_ITEM:
                type = "vnd.android.cursor.item/getcontentitem";
                break;
            case FAVORITES:
                type = "vnd.android.cursor.item/favorites";
                break;
            case PARTY_ITEM:
                type = "vnd.android.cursor.dir/partyitem";
                break;
            case PARTY_ITEM_ID:
                type = "vnd.android.cursor.item/partyitem";
                break;
            case ROUTE_ITEM:
                type = "vnd.android.cursor.dir/routeitem";
                break;
            case ROUTE_ITEM_ID:
                type = "vnd.android.cursor.item/routeitem";
                break;
            case MAP_ITEM:
                type = "vnd.android.cursor.dir/mapitem";
                break;
            case MAP_ITEM_ID:
                type = "vnd.android.cursor.item/mapitem";
                break;
            case NEWS_ITEM:
                type = "vnd.android.cursor.dir/newsitem";
                break;
            case NEWS_ITEM_ID:
                type = "vnd.android.cursor.item/newsitem";
                break;
            case MEDIA_ITEM:
                type = "vnd.android.cursor.dir/mediaitem";
                break;
            case MEDIA_ITEM_ID:
                type = "vnd.android.cursor.item/mediaitem";
                break;
            case MAP_COORDINATE:
                type = "vnd.android.cursor.dir/mapcoordinate";
                break;
            case MAP_COORDINATE_ID:
                type = "vnd.android.cursor.item/mapcoordinate";
                break;
            case ADDRESS:
                type = "vnd.android.cursor.dir/address";
                break;
            case ADDRESS_ID:
                type = "vnd.android.cursor.item/address";
                break;
            case CATEGORY:
                type = "vnd.android.cursor.dir/category";
                break;
            case CATEGORY_ID:
                type = "vnd.android.cursor.item/category";
                break;
            case GET_ROUTE_ITEM:
                type = "vnd.android.cursor.item/getrouteitem";
                break;
            case GET_ITEM_LINK:
                type = "vnd.android.cursor.item/getitemlink";
                break;
            case GET_MAP_COORDINATE:
                type = "vnd.android.cursor.item/getmapcoordinate";
                break;
            case GET_PARTY_ITEM:
                type = "vnd.android.cursor.item/getpartyitem";
                break;
            case GET_MAP_ITEM:
                type = "vnd.android.cursor.item/getmapitem";
                break;
            case GET_ADDRESS:
                type = "vnd.android.cursor.item/getaddress";
                break;
            case GET_CATEGORY_GROUPED:
                type = "vnd.androdi.cursor.item/getcategorygrouped";
                break;
            case GET_CATEGORY:
                type = "vnd.androdi.cursor.item/getcategory";
                break;
            case AD_ITEM:
                type = "vnd.android.cursor.dir/aditem";
                break;
            case AD_ITEM_ID:
                type = "vnd.android.cursor.item/aditem";
                break;
            case GET_PARTY_ADDRESS:
                type = "vnd.android.cursor.item/getpartyaddress";
                break;
            // The subtypes for the two mapping tables are "groupitem" and "attachmentitem", not
            // the path text "groupitemmap" and "attachmentitemmap".
            case GROUP_ITEM_MAP:
                type = "vnd.android.cursor.item/groupitem";
                break;
            case ATTACHMENT:
                type = "vnd.android.cursor.dir/attachment";
                break;
            case ATTACHMENT_ID:
                type = "vnd.android.cursor.item/attachment";
                break;
            case ATTACHMENT_ITEM_MAP:
                type = "vnd.android.cursor.item/attachmentitem";
                break;
            case MODULE_BY_ITEM:
                type = "vnd.android.cursor.item/modulebyitem";
                break;
            case REFERENT_ITEM:
                type = "vnd.android.cursor.dir/referentitem";
                break;
            case REFERENT_ITEM_ID:
                type = "vnd.android.cursor.item/referentitem";
                break;
            case GET_REFERENT_ITEM:
                type = "vnd.android.cursor.item/getreferentitem";
                break;
            case EXTERNAL_LINK:
                type = "vnd.android.cursor.dir/externallink";
                break;
            case EXTERNAL_LINK_ID:
                type = "vnd.android.cursor.item/externallink";
                break;
            case EXTERNAL_LINK_ITEM_MAP:
                type = "vnd.android.cursor.item/externallinkitem";
                break;
            case MAP_ITEM_BY_ITEM_SHORT_TITLE:
                type = "vnd.android.cursor.item/mapitembyitemshorttitle";
                break;
            case MAP_COORDINATES_WITH_PARTY_ITEMS:
                type = "vnd.android.cursor.item/mapcoordinateswithpartyitems";
                break;
            // This branch covers every code without a case, including GET_MODULE_LIST,
            // GET_GROUP_LIST, ATTACHMENT_ITEM, EXTERNAL_LINK_ITEM, GROUP_PARTY_ITEM_ADDRESS and
            // all GROUP_* and ITEM_LINK_* join codes.
            default:
                type = null;
        }
        return type;
    }

    /**
     * Accepts only the plain table codes. An id URI such as "event/5", a get* path or a join path
     * reaches default and throws. Every accepted case rejects null values with
     * IllegalArgumentException before the database is touched. The first eleven cases use
     * dedicated helpers that rebuild the result from AUTHORITY and a fixed path. The rest call
     * insert(table, uri, values), which appends the new row id to the URI the caller passed in.
     */
    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        Uri returnUri;
        switch (sURIMatcher.match(uri)){
            case EVENT:
                if(values != null) {
                    returnUri = insertEvent(values);
                }else{
                    throw new IllegalArgumentException("values must be provided for the Uri: " + uri);
                }
                break;
            case EVENT_LIST:
                if(values != null) {
                    returnUri = insertEventList(values);
                }else{
                    throw new IllegalArgumentException("values must be provided for the Uri: " + uri);
                }
                break;
            // The GROUP path writes to the item_group table, yet the returned URI keeps the
            // "group" path, so it matches GROUP_ID on a later query.
            case GROUP:
                if(values != null) {
                    returnUri = insertGroup(values);
                }else{
                    throw new IllegalArgumentException("values must be provided for the Uri: " + uri);
                }
                break;
            case MODULE:
                if(values != null) {
                    returnUri = insertModule(values);
                }else{
                    throw new IllegalArgumentException("values must be provided for the Uri: " + uri);
                }
                break;
            case EVENT_ITEM:
                if(values != null) {
                    returnUri = insertEventItem(values);
                }else{
                    throw new IllegalArgumentException("values must be provided for the Uri: " + uri);
                }
                break;
            case CONTENT_ITEM:
                if(values != null) {
                    returnUri = insertContentItem(values);
                }else{
                    throw new IllegalArgumentException("values must be provided for the Uri: " + uri);
                }
                break;
            case PERSON:
                if(values != null) {
                    returnUri = insertPerson(values);
                }else{
                    throw new IllegalArgumentException("values must be provided for the Uri: " + uri);
                }
                break;
            case ITEM_LINK:
                if(values != null) {
                    returnUri = insertItemLink(values);
                }else{
                    throw new IllegalArgumentException("values must be provided for the Uri: " + uri);
                }
                break;
            // Each latest_update row is stored like any other insert. No existing row is replaced
            // here, so keeping one row per event is up to the caller.
            case LATEST_UPDATE:
                if(values != null) {
                    returnUri = insertLatestUpdate(values);
                }else{
                    throw new IllegalArgumentException("values must be provided for the Uri: " + uri);
                }
                break;
            // FTS3 writes to the FTSdictionary table and returns a URI under "fts3list".
            case FTS3:
                if(values != null) {
                    returnUri = insertFTS3(values);
                }else{
                    throw new IllegalArgumentException("values must be provided for the Uri: " + uri);
                }
                break;
            case FAVORITES:
                if(values != null) {
                    returnUri = insertFavorites(values);
                }else{
                    throw new IllegalArgumentException("values must be provided for the Uri: " + uri);
                }
                break;
            case PARTY_ITEM:
                if(values != null) {
                    returnUri = insert("party_item", uri, values);
                }else{
                    throw new IllegalArgumentException("values must be provided for the Uri: " + uri);
                }
                break;
            case ROUTE_ITEM:
                if(values != null) {
                    returnUri = insert("route_item", uri, values);
                }else{
                    throw new IllegalArgumentException("values must be provided for the Uri: " + uri);
                }
                break;
            case MAP_ITEM:
                if(values != null) {
                    returnUri = insert("map_item", uri, values);
                }else{
                    throw new IllegalArgumentException("values must be provided for the Uri: " + uri);
                }
                break;
            case NEWS_ITEM:
                if(values != null) {
                    returnUri = insert("news_item", uri, values);
                }else{
                    throw new IllegalArgumentException("values must be provided for the Uri: " + uri);
                }
                break;
            case MEDIA_ITEM:
                if(values != null) {
                    returnUri = insert("media_item", uri, values);
                }else{
                    throw new IllegalArgumentException("values must be provided for the Uri: " + uri);
                }
                break;
            case AD_ITEM:
                if(values != null) {
                    returnUri = insert("ad_item", uri, values);
                }else{
                    throw new IllegalArgumentException("values must be provided for the Uri: " + uri);
                }
                break;
            case MAP_COORDINATE:
                if(values != null) {
                    returnUri = insert("map_coordinate", uri, values);
                }else{
                    throw new IllegalArgumentException("values must be provided for the Uri: " + uri);
                }
                break;
            case ADDRESS:
                if(values != null) {
                    returnUri = insert("address", uri, values);
                }else{
                    throw new IllegalArgumentException("values must be provided for the Uri: " + uri);
                }
                break;
            case CATEGORY:
                if(values != null) {
                    returnUri = insert("category", uri, values);
                }else{
                    throw new IllegalArgumentException("values must be provided for the Uri: " + uri);
                }
                break;
            // Rows linking a group to an item are inserted here. The group join queries only see
            // an item after such a row exists.
            case GROUP_ITEM_MAP:
                if(values != null) {
                    returnUri = insert("group_item_map", uri, values);
                }else{
                    throw new IllegalArgumentException("values must be provided for the Uri: " + uri);
                }
                break;
            case ATTACHMENT:
                if(values != null) {
                    returnUri = insert("attachment", uri, values);
                }else{
                    throw new IllegalArgumentException("values must be provided for the Uri: " + uri);
                }
                break;
            case ATTACHMENT_ITEM_MAP:
                if(values != null) {
                    returnUri = insert("attachment_item_map", uri, values);
                }else{
                    throw new IllegalArgumentException("values must be provided for the Uri: " + uri);
                }
                break;
            case REFERENT_ITEM:
                if(values != null) {
                    returnUri = insert("referent_item", uri, values);
                }else{
                    throw new IllegalArgumentException("values must be provided for the Uri: " + uri);
                }
                break;
            case EXTERNAL_LINK:
                if(values != null) {
                    returnUri = insert("external_link", uri, values);
                }else {
                    throw new IllegalArgumentException("values must be provided for the Uri: " + uri);
                }
                break;
            case EXTERNAL_LINK_ITEM_MAP:
                if(values != null) {
                    returnUri = insert("external_link_item_map", uri, values);
                }else{
                    throw new IllegalArgumentException("values must be provided for the Uri: " + uri);
                }
                break;
            // Unmatched URIs and codes that are only meant for reads end here.
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
        return returnUri;
    }

    /**
     * Every table case except FTS3 requires both a non-null selection and non-null selectionArgs.
     * A caller therefore cannot empty one of those tables by passing null. The result is the row
     * count from SQLiteDatabase.delete, which is 0 when nothing matches. Id URIs and join paths
     * are not accepted and throw "Unknown Uri".
     */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        int deleteCount;
        switch (sURIMatcher.match(uri)){
            case EVENT:
                if(selection != null && selectionArgs != null) {
                    deleteCount = deleteEntries("event", selection, selectionArgs);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case EVENT_LIST:
                if(selection != null && selectionArgs != null) {
                    deleteCount = deleteEntries("event_list", selection, selectionArgs);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case GROUP:
                if(selection != null && selectionArgs != null) {
                    // The GROUP path deletes from item_group. Mapping rows in group_item_map are
                    // not touched here unless the database schema itself removes them.
                    deleteCount = deleteEntries("item_group", selection, selectionArgs);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case MODULE:
                if(selection != null && selectionArgs != null) {
                    deleteCount = deleteEntries("module", selection, selectionArgs);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case EVENT_ITEM:
                if(selection != null && selectionArgs != null) {
                    deleteCount = deleteEntries("event_item", selection, selectionArgs);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case CONTENT_ITEM:
                if(selection != null && selectionArgs != null) {
                    deleteCount = deleteEntries("content_item", selection, selectionArgs);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case PERSON:
                if(selection != null && selectionArgs != null) {
                    deleteCount = deleteEntries("person", selection, selectionArgs);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case ITEM_LINK:
                if(selection != null && selectionArgs != null) {
                    deleteCount = deleteEntries("item_link", selection, selectionArgs);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case LATEST_UPDATE:
                if(selection != null && selectionArgs != null) {
                    deleteCount = deleteEntries("latest_update", selection, selectionArgs);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            // FTS3 is the only case without the null check. SQLiteDatabase.delete with a null
            // where clause removes every row of FTSdictionary and returns how many there were.
            case FTS3:
                deleteCount = deleteEntries("FTSdictionary", selection, selectionArgs);
                break;
            case FAVORITES:
                if(selection != null && selectionArgs != null) {
                    deleteCount = deleteEntries("favorites", selection, selectionArgs);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case PARTY_ITEM:
                if(selection != null && selectionArgs != null) {
                    deleteCount = deleteEntries("party_item", selection, selectionArgs);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case ROUTE_ITEM:
                if(selection != null && selectionArgs != null) {
                    deleteCount = deleteEntries("route_item", selection, selectionArgs);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case MAP_ITEM:
                if(selection != null && selectionArgs != null) {
                    deleteCount = deleteEntries("map_item", selection, selectionArgs);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case NEWS_ITEM:
                if(selection != null && selectionArgs != null) {
                    deleteCount = deleteEntries("news_item", selection, selectionArgs);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case MEDIA_ITEM:
                if(selection != null && selectionArgs != null) {
                    deleteCount = deleteEntries("media_item", selection, selectionArgs);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case AD_ITEM:
                if(selection != null && selectionArgs != null) {
                    deleteCount = deleteEntries("ad_item", selection, selectionArgs);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case MAP_COORDINATE:
                if(selection != null && selectionArgs != null) {
                    deleteCount = deleteEntries("map_coordinate", selection, selectionArgs);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case ADDRESS:
                if(selection != null && selectionArgs != null) {
                    deleteCount = deleteEntries("address", selection, selectionArgs);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case CATEGORY:
                if(selection != null && selectionArgs != null) {
                    deleteCount = deleteEntries("category", selection, selectionArgs);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case GROUP_ITEM_MAP:
                if(selection != null && selectionArgs != null) {
                    deleteCount = deleteEntries("group_item_map", selection, selectionArgs);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case ATTACHMENT:
                if(selection != null && selectionArgs != null) {
                    deleteCount = deleteEntries("attachment", selection, selectionArgs);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case ATTACHMENT_ITEM_MAP:
                if(selection != null && selectionArgs != null) {
                    deleteCount = deleteEntries("attachment_item_map", selection, selectionArgs);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case REFERENT_ITEM:
                if(selection != null && selectionArgs != null) {
                    deleteCount = deleteEntries("referent_item", selection, selectionArgs);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case EXTERNAL_LINK:
                if(selection != null && selectionArgs != null) {
                    deleteCount = deleteEntries("external_link", selection, selectionArgs);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case EXTERNAL_LINK_ITEM_MAP:
                if(selection != null && selectionArgs != null) {
                    deleteCount = deleteEntries("external_link_item_map", selection, selectionArgs);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            // Id paths such as "event/5" also land here, so single rows are deleted through "_id =
            // ?" in the selection.
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
        return deleteCount;
    }

    /**
     * The order is required: AUTHORITY is replaced first, because initUris and buildUriMatcher
     * both read the authority they are given or the static field. With any other order the URI
     * fields or the matcher patterns would keep the default authority, and requests under the
     * configured one would not match. Returning true tells the framework the provider started.
     */
    @Override
    public boolean onCreate() {
        AUTHORITY = Properties.getProviderAuthority(getContext());
        initUris(AUTHORITY);
        // The matcher from the static initializer was built with the default authority. This
        // rebuild lets URIs under the configured authority match.
        sURIMatcher = buildUriMatcher();
        // Every query and write below goes through this helper. Until this line runs, mDatabase is
        // null.
        mDatabase = new EventDatabase(getContext());
        return true;
    }

    /**
     * Reassigns every public URI field with the given authority, using the same paths as the
     * initial declarations. A path changed here but not in the declaration, or the reverse, gives
     * a URI that differs before and after onCreate. A path missing from buildUriMatcher fails in
     * every switch.
     */
    private void initUris(String authority){
        // CONTENT_URI and EVENT_URI are both rebuilt on the "/event" path, the same pair of
        // aliases as in the declarations.
        CONTENT_URI = Uri.parse("content://"
                + authority + "/event");
        EVENT_LIST_URI = Uri.parse("content://"
                + authority + "/eventlist");
        EVENT_URI = Uri.parse("content://"
                + authority + "/event");
        GROUP_URI = Uri.parse("content://"
                + authority + "/group");
        GET_GROUP_LIST_URI = Uri.parse("content://"
                + authority + "/getgrouplist");
        MODULE_URI = Uri.parse("content://"
                + authority + "/module");
        GET_MODULE_LIST_URI = Uri.parse("content://"
                + authority + "/getmodulelist");
        // ITEM_URI is rebuilt on "/eventitem" like EVENTITEM_URI, not on the bare "/item" path
        // that the matcher also accepts.
        ITEM_URI = Uri.parse("content://"
                + authority + "/eventitem");
        EVENTITEM_URI = Uri.parse("content://"
                + authority + "/eventitem");
        CONTENTITEM_URI = Uri.parse("content://"
                + authority + "/contentitem");
        PARTYITEM_URI = Uri.parse("content://"
                + authority + "/partyitem");
        REFERENTITEM_URI = Uri.parse("content://"
                + authority + "/referentitem");
        ROUTEITEM_URI = Uri.parse("content://"
                + authority + "/routeitem");
        MAPITEM_URI = Uri.parse("content://"
                + authority + "/mapitem");
        NEWSITEM_URI = Uri.parse("content://"
                + authority + "/newsitem");
        MEDIAITEM_URI = Uri.parse("content://"
                + authority + "/mediaitem");
        ADITEM_URI = Uri.parse("content://"
                + authority + "/aditem");
        MAPCOORDINATE_URI = Uri.parse("content://"
                + authority + "/mapcoordinate");
        ADDRESS_URI = Uri.parse("content://"
                + authority + "/address");
        CATEGORY_URI = Uri.parse("content://"
                + authority + "/category");
        PERSON_URI = Uri.parse("content://"
                + authority + "/person");
        ITEM_LINK_URI = Uri.parse("content://"
                + authority + "/itemlink");
        GET_EVENT_LIST_URI = Uri.parse("content://"
                + authority + "/geteventlist");
        LATEST_UPDATE_URI = Uri.parse("content://"
                + authority + "/latestupdate");
        GET_EVENT_ITEM_URI = Uri.parse("content://"
                + authority + "/getitem");
        GET_PERSON_URI = Uri.parse("content://"
                + authority + "/getperson");
        FTS3_URI = Uri.parse("content://"
                + authority + "/fts3list");
        GET_CONTENT_ITEM_URI = Uri.parse("content://"
                + authority + "/getcontentitem");
        FAVORITES_URI = Uri.parse("content://"
                + authority + "/favorites");
        GET_ROUTE_ITEM_URI = Uri.parse("content://"
                + authority + "/getrouteitem");
        GET_ITEM_LINK_URI = Uri.parse("content://"
                + authority + "/getitemlink");
        GET_MAP_COORDINATE_URI = Uri.parse("content://"
                + authority + "/getmapcoordinate");
        GET_PARTY_ITEM_URI = Uri.parse("content://"
                + authority + "/getpartyitem");
        GET_REFERENT_ITEM_URI = Uri.parse("content://"
                + authority + "/getreferentitem");
        GET_PARTY_ADDRESS_URI = Uri.parse("content://"
                + authority + "/getpartyaddress");
        GET_MAP_ITEM_URI = Uri.parse("content://"
                + authority + "/getmapitem");
        GET_ADDRESS_URI = Uri.parse("content://"
                + authority + "/getaddress");
        GET_CATEGORY_GROUPED_URI = Uri.parse("content://"
                + authority + "/getcategorygrouped");
        GET_CATEGORY_URI = Uri.parse("content://"
                + authority + "/getcategory");
        // The group and item-link join URIs are rebuilt here with the rest, so read-only routes
        // and table routes always share the same authority.
        GROUP_ITEM_MAP_URI = Uri.parse("content://"
                + authority + "/groupitemmap");
        GET_GROUP_EVENT_ITEM_URI = Uri.parse("content://"
                + authority + "/groupeventitem");
        GET_GROUP_CONTENT_ITEM_URI = Uri.parse("content://"
                + authority + "/groupcontentitem");
        GET_GROUP_PARTY_ITEM_URI = Uri.parse("content://"
                + authority + "/grouppartyitem");
        GET_GROUP_REFERENT_ITEM_URI = Uri.parse("content://"
                + authority + "/groupreferentitem");
        GET_GROUP_ROUTE_ITEM_URI = Uri.parse("content://"
                + authority + "/grouprouteitem");
        GET_GROUP_MAP_ITEM_URI = Uri.parse("content://"
                + authority + "/groupmapitem");
        GET_GROUP_NEWS_ITEM_URI = Uri.parse("content://"
                + authority + "/groupnewsitem");
        GET_GROUP_MEDIA_ITEM_URI = Uri.parse("content://"
                + authority + "/groupmediaitem");
        GET_GROUP_AD_ITEM_URI = Uri.parse("content://"
                + authority + "/groupaditem");
        GET_ITEM_LINK_PARTY_ITEM_URI = Uri.parse("content://"
                + authority + "/itemlinkpartyitem");
        GET_ITEM_LINK_REFERENT_ITEM_URI = Uri.parse("content://"
                + authority + "/itemlinkreferentitem");
        GET_ITEM_LINK_EVENT_ITEM_URI = Uri.parse("content://"
                + authority + "/itemlinkeventitem");
        GET_ITEM_LINK_NEWS_ITEM_URI = Uri.parse("content://"
                + authority + "/itemlinknewsitem");
        GET_ITEM_LINK_MEDIA_ITEM_URI = Uri.parse("content://"
                + authority + "/itemlinkmediaitem");
        GET_ITEM_LINK_MAP_ITEM_URI = Uri.parse("content://"
                + authority + "/itemlinkmapitem");
        GET_ITEM_LINK_ROUTE_ITEM_URI = Uri.parse("content://"
                + authority + "/itemlinkrouteitem");
        GET_ITEM_LINK_CONTENT_ITEM_URI = Uri.parse("content://"
                + authority + "/itemlinkcontentitem");
        GET_ITEM_LINK_AD_ITEM_URI = Uri.parse("content://"
                + authority + "/itemlinkaditem");
        ATTACHMENT_URI = Uri.parse("content://"
                + authority + "/attachment");
        ATTACHMENT_ITEM_MAP_URI = Uri.parse("content://"
                + authority + "/attachmentitemmap");
        GET_ATTACHMENT_ITEM_URI = Uri.parse("content://"
                + authority + "/attachmentitem");
        GET_MODULE_BY_ITEM_URI = Uri.parse("content://"
                + authority + "/modulebyitem");
        GET_GROUP_PARTY_ITEM_ADDRESS_URI = Uri.parse("content://"
                + authority + "/grouppartyitemaddress");
        EXTERNAL_LINK_URI = Uri.parse("content://"
                + authority + "/externallink");
        EXTERNAL_LINK_ITEM_MAP_URI = Uri.parse("content://"
                + authority + "/externallinkitemmap");
        GET_EXTERNAL_LINK_ITEM_URI = Uri.parse("content://"
                + authority + "/externallinkitem");
        // The last two fields have no _URI suffix but must be rebuilt like the others, or they
        // would keep the default authority.
        GET_MAP_ITEM_BY_ITEM_SHORT_TITLE = Uri.parse("content://"
                + authority + "/mapitembyitemshorttitle");
        GET_MAP_COORDINATES_WITH_PARTY_ITEMS = Uri.parse("content://"
                + authority + "/mapcoordinateswithpartyitems");
    }

    /**
     * Sends each code to a helper, and the guards differ by case. Most table codes need selection
     * and selectionArgs. Join and get* codes mostly need selection only. PARTY_ITEM and
     * REFERENT_ITEM need projection and selection. LATEST_UPDATE and GET_PARTY_ADDRESS accept
     * anything. A failed guard throws IllegalArgumentException. The caller owns the returned
     * cursor and must close it.
     */
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        Cursor cursor;
        switch(sURIMatcher.match(uri)){
            // The search* and single-row helpers for the original tables ignore projection and
            // sortOrder and return their own fixed column lists.
            case EVENT:
                if(selection != null && selectionArgs != null){
                    cursor = searchEvent(selection, selectionArgs);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            // Id codes take the number from the last path segment. For example, ".../event/7"
            // queries "_id = ?" with the argument "7".
            case EVENT_ID:
                cursor = getEvent(uri);
                break;
            case EVENT_LIST:
                if(selection != null && selectionArgs != null){
                    cursor = searchEventList(selection, selectionArgs);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case EVENT_LIST_ID:
                cursor = getEventList(uri);
                break;
            case GROUP:
                if(selection != null && selectionArgs != null){
                    cursor = searchGroup(selection, selectionArgs);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case GROUP_ID:
                cursor = getGroup(uri);
                break;
            case MODULE:
                if(selection != null && selectionArgs != null){
                    cursor = searchModule(selection, selectionArgs);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case MODULE_ID:
                cursor = getModule(uri);
                break;
            case EVENT_ITEM:
                if(selection != null && selectionArgs != null){
                    cursor = searchEventItem(selection, selectionArgs);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case EVENT_ITEM_ID:
                cursor = getEventItem(uri);
                break;
            case CONTENT_ITEM:
                if(selection != null && selectionArgs != null){
                    cursor = searchContentItem(selection, selectionArgs);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case CONTENT_ITEM_ID:
                cursor = getContentItem(uri);
                break;
            case PERSON:
                if(selection != null && selectionArgs != null){
                    cursor = searchPerson(selection, selectionArgs);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case PERSON_ID:
                cursor = getPerson(uri);
                break;
            case ITEM_LINK:
                if(selection != null && selectionArgs != null){
                    cursor = searchItemLink(selection, selectionArgs);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case ITEM_LINK_ID:
                cursor = getItemLink(uri);
                break;
            // The list routes pass projection and sortOrder through unchanged. SQLiteQueryBuilder
            // treats a null projection as every column and a null sortOrder as no ORDER BY.
            case GET_EVENT_LIST:
                if(selection != null && selectionArgs != null){
                    cursor = getFilteredAndOrderedEventList(projection, selection, selectionArgs, sortOrder);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case GET_MODULE_LIST:
                if(selection != null && selectionArgs != null){
                    cursor = getModuleList(projection, selection, selectionArgs, sortOrder);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case GET_GROUP_LIST:
                if(selection != null && selectionArgs != null){
                    cursor = getGroupList(projection, selection, selectionArgs, sortOrder);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            // This route has no guard. A null selection returns every latest_update row, limited
            // to the latest_update and event_fk columns.
            case LATEST_UPDATE:
                cursor = getLatestUpdate(uri, selection, selectionArgs, sortOrder);
                break;
            // This calls the four-argument getEventItem overload, which queries event_item with
            // the caller's projection. It is not the Uri overload used for EVENT_ITEM_ID.
            case GET_EVENT_ITEM:
                if(selection != null){
                    cursor = getEventItem(projection, selection, selectionArgs, sortOrder);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case GET_PERSON:
                if(selection != null && selectionArgs != null){
                    cursor = getPerson(projection, selection, selectionArgs, sortOrder);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case FTS3:
                if(selection != null && selectionArgs != null){
                    cursor = getFTS3(projection, selection, selectionArgs, sortOrder);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case GET_CONTENT_ITEM:
                if(selection != null){
                    cursor = getContentItem(projection, selection, selectionArgs, sortOrder);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case FAVORITES:
                if(selection != null && selectionArgs != null){
                    cursor = getFavorites(projection, selection, selectionArgs, sortOrder);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            // The guard requires projection but not selectionArgs, so a selection without "?"
            // placeholders works. The caller's sortOrder is not forwarded, and rows come back in
            // SQLite's own order.
            case PARTY_ITEM:
                if(projection != null && selection != null){
                    cursor = search("party_item", projection, selection, selectionArgs, null);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            // get() looks up one row by the numeric id in the path. The caller's projection is
            // kept, and null gives every column.
            case PARTY_ITEM_ID:
                cursor = get(uri, "party_item", projection);
                break;
            case ROUTE_ITEM:
                if(selection != null && selectionArgs != null){
                    cursor = search("route_item", projection, selection, selectionArgs, null);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case ROUTE_ITEM_ID:
                cursor = get(uri, "route_item", projection);
                break;
            case MAP_ITEM:
                if(selection != null && selectionArgs != null){
                    cursor = search("map_item", projection, selection, selectionArgs, null);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case MAP_ITEM_ID:
                cursor = get(uri, "map_item", projection);
                break;
            // NEWS_ITEM needs only a selection, unlike the neighbouring item tables, which also
            // require selectionArgs.
            case NEWS_ITEM:
                if(selection != null){
                    cursor = search("news_item", projection, selection, selectionArgs, null);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case NEWS_ITEM_ID:
                cursor = get(uri, "news_item", projection);
                break;
            case MEDIA_ITEM:
                if(selection != null && selectionArgs != null){
                    cursor = search("media_item", projection, selection, selectionArgs, null);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case MEDIA_ITEM_ID:
                cursor = get(uri, "media_item", projection);
                break;
            case MAP_COORDINATE:
                if(selection != null && selectionArgs != null){
                    cursor = search("map_coordinate", projection, selection, selectionArgs, null);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case MAP_COORDINATE_ID:
                cursor = get(uri, "map_coordinate", projection);
                break;
            case ADDRESS:
                if(selection != null && selectionArgs != null){
                    cursor = search("address", projection, selection, selectionArgs, null);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case ADDRESS_ID:
                cursor = get(uri, "address", projection);
                break;
            case CATEGORY:
                if(selection != null && selectionArgs != null){
                    cursor = search("category", projection, selection, selectionArgs, null);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case CATEGORY_ID:
                cursor = get(uri, "category", projection);
                break;
            case GET_ROUTE_ITEM:
                if(selection != null){
                    cursor = getRouteItem(projection, selection, selectionArgs, sortOrder);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case GET_ITEM_LINK:
                if(selection != null){
                    cursor = getItemLink(projection, selection, selectionArgs, sortOrder);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case GET_MAP_COORDINATE:
                if(selection != null){
                    cursor = getMapCoordinate(projection, selection, selectionArgs, sortOrder);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case GET_PARTY_ITEM:
                if(selection != null){
                    cursor = getPartyItem(projection, selection, selectionArgs, sortOrder);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case GET_MAP_ITEM:
                if(selection != null){
                    cursor = getMapItem(projection, selection, selectionArgs, sortOrder);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case GET_ADDRESS:
                if(selection != null){
                    cursor = getAddress(projection, selection, selectionArgs,sortOrder);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            // This route adds GROUP BY _id, so rows that share an _id come back as a single row.
            case GET_CATEGORY_GROUPED:
                if(selection != null){
                    cursor = getCategoryGrouped(projection, selection, selectionArgs, sortOrder);
                }else{
                    throw new IllegalArgumentException("selection must be provided for the Uri: " + uri);
                }
                break;
            case GET_CATEGORY:
                if(selection != null){
                    cursor = getCategory(projection, selection, selectionArgs, sortOrder);
                }else{
                    throw new IllegalArgumentException("selection must be provided for the Uri: " + uri);
                }
                break;
            case AD_ITEM:
                if(selection != null && selectionArgs != null){
                    cursor = search("ad_item", projection, selection, selectionArgs, null);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case AD_ITEM_ID:
                cursor = get(uri, "ad_item", projection);
                break;
            // No guard: getPartyAddress runs a fixed SQL statement that uses only selectionArgs,
            // so projection, selection and sortOrder from the caller have no effect.
            case GET_PARTY_ADDRESS:
                cursor = getPartyAddress(projection, selection, selectionArgs, sortOrder);
                break;
            // The mapping-table routes forward sortOrder to search(). The plain item-table
            // searches above pass null instead.
            case GROUP_ITEM_MAP:
                if(selection != null){
                    cursor = search("group_item_map", projection, selection, selectionArgs, sortOrder);
                }else{
                    throw new IllegalArgumentException("selection must be provided for the Uri: " + uri);
                }
                break;
            // Each GROUP_* case joins group_item_map to the table named here. The selection is
            // applied to the joined rows, so it may refer to columns of either table, qualified
            // with the table name where needed.
            case GROUP_AD_ITEM:
                if(selection != null){
                    cursor = getGroupItem("ad_item", projection, selection, selectionArgs, sortOrder);
                }else{
                    throw new IllegalArgumentException("selection must be provided for the Uri: " + uri);
                }
                break;
            case GROUP_CONTENT_ITEM:
                if(selection != null){
                    cursor = getGroupItem("content_item", projection, selection, selectionArgs, sortOrder);
                }else{
                    throw new IllegalArgumentException("selection must be provided for the Uri: " + uri);
                }
                break;
            case GROUP_EVENT_ITEM:
                if(selection != null){
                    cursor = getGroupItem("event_item", projection, selection, selectionArgs, sortOrder);
                }else{
                    throw new IllegalArgumentException("selection must be provided for the Uri: " + uri);
                }
                break;
            case GROUP_MAP_ITEM:
                if(selection != null){
                    cursor = getGroupItem("map_item", projection, selection, selectionArgs, sortOrder);
                }else{
                    throw new IllegalArgumentException("selection must be provided for the Uri: " + uri);
                }
                break;
            case GROUP_MEDIA_ITEM:
                if(selection != null){
                    cursor = getGroupItem("media_item", projection, selection, selectionArgs, sortOrder);
                }else{
                    throw new IllegalArgumentException("selection must be provided for the Uri: " + uri);
                }
                break;
            case GROUP_NEWS_ITEM:
                if(selection != null){
                    cursor = getGroupItem("news_item", projection, selection, selectionArgs, sortOrder);
                }else{
                    throw new IllegalArgumentException("selection must be provided for the Uri: " + uri);
                }
                break;
            case GROUP_PARTY_ITEM:
                if(selection != null){
                    cursor = getGroupItem("party_item", projection, selection, selectionArgs, sortOrder);
                }else{
                    throw new IllegalArgumentException("selection must be provided for the Uri: " + uri);
                }
                break;
            case GROUP_ROUTE_ITEM:
                if(selection != null){
                    cursor = getGroupItem("route_item", projection, selection, selectionArgs, sortOrder);
                }else{
                    throw new IllegalArgumentException("selection must be provided for the Uri: " + uri);
                }
                break;
            // Each ITEM_LINK_* case joins item_link to the named item table through rel_id. The
            // table string comes only from these fixed literals.
            case ITEM_LINK_AD_ITEM:
                if(selection != null){
                    cursor = getItemLinkItem("ad_item", projection, selection, selectionArgs, sortOrder);
                }else{
                    throw new IllegalArgumentException("selection must be provided for the Uri: " + uri);
                }
                break;
            case ITEM_LINK_CONTENT_ITEM:
                if(selection != null){
                    cursor = getItemLinkItem("content_item", projection, selection, selectionArgs, sortOrder);
                }else{
                    throw new IllegalArgumentException("selection must be provided for the Uri: " + uri);
                }
                break;
            case ITEM_LINK_EVENT_ITEM:
                if(selection != null){
                    cursor = getItemLinkItem("event_item", projection, selection, selectionArgs, sortOrder);
                }else{
                    throw new IllegalArgumentException("selection must be provided for the Uri: " + uri);
                }
                break;
            case ITEM_LINK_MAP_ITEM:
                if(selection != null){
                    cursor = getItemLinkItem("map_item", projection, selection, selectionArgs, sortOrder);
                }else{
                    throw new IllegalArgumentException("selection must be provided for the Uri: " + uri);
                }
                break;
            case ITEM_LINK_MEDIA_ITEM:
                if(selection != null){
                    cursor = getItemLinkItem("media_item", projection, selection, selectionArgs, sortOrder);
                }else{
                    throw new IllegalArgumentException("selection must be provided for the Uri: " + uri);
                }
                break;
            case ITEM_LINK_NEWS_ITEM:
                if(selection != null){
                    cursor = getItemLinkItem("news_item", projection, selection, selectionArgs, sortOrder);
                }else{
                    throw new IllegalArgumentException("selection must be provided for the Uri: " + uri);
                }
                break;
            case ITEM_LINK_ROUTE_ITEM:
                if(selection != null){
                    cursor = getItemLinkItem("route_item", projection, selection, selectionArgs, sortOrder);
                }else{
                    throw new IllegalArgumentException("selection must be provided for the Uri: " + uri);
                }
                break;
            case ITEM_LINK_PARTY_ITEM:
                if(selection != null){
                    cursor = getItemLinkItem("party_item", projection, selection, selectionArgs, sortOrder);
                }else{
                    throw new IllegalArgumentException("selection must be provided for the Uri: " + uri);
                }
                break;
            case ITEM_LINK_REFERENT_ITEM:
                if(selection != null){
                    cursor = getItemLinkItem("referent_item", projection, selection, selectionArgs, sortOrder);
                }else{
                    throw new IllegalArgumentException("selection must be provided for the Uri: " + uri);
                }
                break;
            case ATTACHMENT:
                if(selection != null && selectionArgs != null){
                    cursor = search("attachment", projection, selection, selectionArgs, null);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case ATTACHMENT_ID:
                cursor = get(uri, "attachment", projection);
                break;
            case ATTACHMENT_ITEM_MAP:
                if(selection != null){
                    cursor = search("attachment_item_map", projection, selection, selectionArgs, sortOrder);
                }else{
                    throw new IllegalArgumentException("selection must be provided for the Uri: " + uri);
                }
                break;
            // The attachment join matches attachment_item_map.attachment_fk against
            // attachment.uuid, so the selection filters joined attachment and mapping rows.
            case ATTACHMENT_ITEM:
                if(selection != null){
                    cursor = getItemAttachment(projection, selection, selectionArgs, sortOrder);
                }else{
                    throw new IllegalArgumentException("selection must be provided for the Uri: " + uri);
                }
                break;
            // The three tables are joined without a condition. The selection must link module,
            // item_group and group_item_map, or every combination of their rows is returned.
            case MODULE_BY_ITEM:
                if(selection != null){
                    cursor = getModuleByItem(projection, selection, selectionArgs, sortOrder);
                }else{
                    throw new IllegalArgumentException("selection must be provided for the Uri: " + uri);
                }
                break;
            case REFERENT_ITEM:
                if(projection != null && selection != null){
                    cursor = search("referent_item", projection, selection, selectionArgs, null);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case REFERENT_ITEM_ID:
                cursor = get(uri, "referent_item", projection);
                break;
            case GET_REFERENT_ITEM:
                if(selection != null){
                    cursor = getReferentItem(projection, selection, selectionArgs, sortOrder);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case GROUP_REFERENT_ITEM:
                if(selection != null){
                    cursor = getGroupItem("referent_item", projection, selection, selectionArgs, sortOrder);
                }else{
                    throw new IllegalArgumentException("selection must be provided for the Uri: " + uri);
                }
                break;
            // Unlike GROUP_PARTY_ITEM, this route adds address columns through a left join and
            // groups by the item, so items without an address still appear.
            case GROUP_PARTY_ITEM_ADDRESS:
                if(selection != null){
                    cursor = getGroupItemWithAddresses("party_item", projection, selection, selectionArgs, sortOrder);
                }else{
                    throw new IllegalArgumentException("selection must be provided for the Uri: " + uri);
                }
                break;
            case EXTERNAL_LINK:
                if(selection != null && selectionArgs != null) {
                    cursor = search("external_link", projection, selection, selectionArgs, null);
                }else{
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }
                break;
            case EXTERNAL_LINK_ID:
                cursor = get(uri, "external_link", projection);
                break;
            case EXTERNAL_LINK_ITEM_MAP:
                if(selection != null){
                    cursor = search("external_link_item_map", projection, selection, selectionArgs, sortOrder);
                }else{
                    throw new IllegalArgumentException("selection must be provided for the Uri: " + uri);
                }
                break;
            // The join of external links and their mapping rows, filtered by the caller's
            // selection, usually on a column of the mapping table.
            case EXTERNAL_LINK_ITEM:
                if(selection != null){
                    cursor = getItemExternalLinks(projection, selection, selectionArgs, sortOrder);
                }else{
                    throw new IllegalArgumentException("selection must be provided for the Uri: " + uri);
                }
                break;
            case MAP_ITEM_BY_ITEM_SHORT_TITLE:
                if(selection != null){
                    cursor = getMapItemByItemShortTitle(projection, selection, selectionArgs, sortOrder);
                }else{
                    throw new IllegalArgumentException("selection must be provided for the Uri: " + uri);
                }
                break;
            case MAP_COORDINATES_WITH_PARTY_ITEMS:
                if(selection != null){
                    cursor = getMapCoordinatesWithPartyItems(projection, selection, selectionArgs, sortOrder);
                }else{
                    throw new IllegalArgumentException("selection must be provided for the Uri: " + uri);
                }
                break;
            // Unmatched URIs throw here instead of returning null, so callers get an exception
            // rather than an empty result.
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
        return cursor;
    }

    /**
     * values is not checked here. SQLiteDatabase.update rejects null or empty values with
     * IllegalArgumentException. Every case requires both selection and selectionArgs, and the
     * result is the number of rows changed, 0 when none match. Id URIs, join paths, FTS3 and
     * FAVORITES have no case here and throw "Unknown Uri".
     */
    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        int updateCount;
        switch(sURIMatcher.match(uri)){
            case EVENT_LIST:
                if(selection == null || selectionArgs == null){
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }else{
                    updateCount = updateEntries("event_list", values, selection, selectionArgs);
                }
                break;
            case EVENT:
                if(selection == null || selectionArgs == null){
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }else{
                    updateCount = updateEntries("event", values, selection, selectionArgs);
                }
                break;
            case GROUP:
                if(selection == null || selectionArgs == null){
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }else{
                    // The GROUP path updates the item_group table, the same mapping of path to
                    // table that insert and delete use.
                    updateCount = updateEntries("item_group", values, selection, selectionArgs);
                }
                break;
            case MODULE:
                if(selection == null || selectionArgs == null){
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }else{
                    updateCount = updateEntries("module", values, selection, selectionArgs);
                }
                break;
            case EVENT_ITEM:
                if(selection == null || selectionArgs == null){
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }else{
                    updateCount = updateEntries("event_item", values, selection, selectionArgs);
                }
                break;
            case CONTENT_ITEM:
                if(selection == null || selectionArgs == null){
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }else{
                    updateCount = updateEntries("content_item", values, selection, selectionArgs);
                }
                break;
            case PERSON:
                if(selection == null || selectionArgs == null){
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }else{
                    updateCount = updateEntries("person", values, selection, selectionArgs);
                }
                break;
            case ITEM_LINK:
                if(selection == null || selectionArgs == null){
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }else{
                    updateCount = updateEntries("item_link", values, selection, selectionArgs);
                }
                break;
            case LATEST_UPDATE:
                if(selection == null || selectionArgs == null){
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }else{
                    updateCount = updateEntries("latest_update", values, selection, selectionArgs);
                }
                break;
            case PARTY_ITEM:
                if(selection == null || selectionArgs == null){
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }else{
                    updateCount = updateEntries("party_item", values, selection, selectionArgs);
                }
                break;
            case ROUTE_ITEM:
                if(selection == null || selectionArgs == null){
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }else{
                    updateCount = updateEntries("route_item", values, selection, selectionArgs);
                }
                break;
            case MAP_ITEM:
                if(selection == null || selectionArgs == null){
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }else{
                    updateCount = updateEntries("map_item", values, selection, selectionArgs);
                }
                break;
            case NEWS_ITEM:
                if(selection == null || selectionArgs == null){
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }else{
                    updateCount = updateEntries("news_item", values, selection, selectionArgs);
                }
                break;
            case MEDIA_ITEM:
                if(selection == null || selectionArgs == null){
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }else{
                    updateCount = updateEntries("media_item", values, selection, selectionArgs);
                }
                break;
            case AD_ITEM:
                if(selection == null || selectionArgs == null){
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }else{
                    updateCount = updateEntries("ad_item", values, selection, selectionArgs);
                }
                break;
            case MAP_COORDINATE:
                if(selection == null || selectionArgs == null){
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }else{
                    updateCount = updateEntries("map_coordinate", values, selection, selectionArgs);
                }
                break;
            case ADDRESS:
                if(selection == null || selectionArgs == null){
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }else{
                    updateCount = updateEntries("address", values, selection, selectionArgs);
                }
                break;
            case CATEGORY:
                if(selection == null || selectionArgs == null){
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }else{
                    updateCount = updateEntries("category", values, selection, selectionArgs);
                }
                break;
            case GROUP_ITEM_MAP:
                if(selection == null || selectionArgs == null){
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }else{
                    updateCount = updateEntries("group_item_map", values, selection, selectionArgs);
                }
                break;
            case ATTACHMENT:
                if(selection == null || selectionArgs == null){
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }else{
                    updateCount = updateEntries("attachment", values, selection, selectionArgs);
                }
                break;
            case ATTACHMENT_ITEM_MAP:
                if(selection == null || selectionArgs == null){
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }else{
                    updateCount = updateEntries("attachment_item_map", values, selection, selectionArgs);
                }
                break;
            case REFERENT_ITEM:
                if(selection == null || selectionArgs == null){
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }else{
                    updateCount = updateEntries("referent_item", values, selection, selectionArgs);
                }
                break;
            case EXTERNAL_LINK:
                if(selection == null || selectionArgs == null){
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }else{
                    updateCount = updateEntries("external_link", values, selection, selectionArgs);
                }
                break;
            case EXTERNAL_LINK_ITEM_MAP:
                if(selection == null || selectionArgs == null){
                    throw new IllegalArgumentException("selection and selectionArgs must be provided for the Uri: " + uri);
                }else{
                    updateCount = updateEntries("external_link_item_map", values, selection, selectionArgs);
                }
                break;
            // Only the plain table codes listed above can be updated; every other code throws
            // here.
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
        return updateCount;
    }

    /**
     * Runs one UPDATE on the writable database and returns the affected row count. The caller has
     * already ensured that selection and selectionArgs are present.
     */
    private int updateEntries(String table, ContentValues values, String selection, String[] selectionArgs){
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        return db.update(table, values, selection, selectionArgs);
    }

    /**
     * Runs one DELETE and returns the removed row count. The FTS3 route is the only one that may
     * pass a null selection, which clears the table.
     */
    private int deleteEntries(String table, String selection, String[] selectionArgs){
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        return db.delete(table, selection, selectionArgs);
    }

    /**
     * SQLiteDatabase.insert returns -1 instead of throwing when the row cannot be written. A
     * failed insert therefore comes back as a URI ending in "/-1".
     */
    private Uri insertEventList(ContentValues values){
        long rowid;
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        rowid = db.insert("event_list", null, values);
        return Uri.parse("content://" + AUTHORITY + "/eventlist/" + rowid);
    }

    /**
     * The returned URI uses the current AUTHORITY, so after onCreate it carries the configured
     * authority and matches EVENT_ID.
     */
    private Uri insertEvent(ContentValues values){
        long rowid;
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        rowid = db.insert("event", null, values);
        return Uri.parse("content://" + AUTHORITY + "/event/" + rowid);
    }

    /**
     * The table is item_group, while the URI path is "group", matching the GROUP_ID pattern.
     */
    private Uri insertGroup(ContentValues values){
        long rowid;
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        rowid = db.insert("item_group", null, values);
        return Uri.parse("content://" + AUTHORITY + "/group/" + rowid);
    }

    private Uri insertModule(ContentValues values) {
        long rowid;
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        rowid = db.insert("module", null, values);
        return Uri.parse("content://" + AUTHORITY + "/module/" + rowid);
    }

    /**
     * The result always uses the "eventitem" path, even when the request came through the bare
     * "item" alias.
     */
    private Uri insertEventItem(ContentValues values){
        long rowid;
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        rowid = db.insert("event_item", null, values);
        return Uri.parse("content://" + AUTHORITY + "/eventitem/" + rowid);
    }

    /**
     * Stores an item_link row, whose rel_id column is what the itemlink* join queries match
     * against item ids.
     */
    private Uri insertItemLink(ContentValues values){
        long rowid;
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        rowid = db.insert("item_link", null, values);
        return Uri.parse("content://" + AUTHORITY + "/itemlink/" + rowid);
    }

    private Uri insert(String table, Uri uri, ContentValues values){
        long rowid;
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        rowid = db.insert(table, null, values);
        return Uri.parse(uri.toString() +"/" + rowid);
    }

    /**
     * Writes a person row and returns its URI under the "person" path.
     */
    private Uri insertPerson(ContentValues values){
        long rowid;
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        rowid = db.insert("person", null, values);
        return Uri.parse("content://" + AUTHORITY + "/person/" + rowid);
    }

    /**
     * Writes a content_item row and returns its URI under the "contentitem" path, which matches
     * CONTENT_ITEM_ID.
     */
    private Uri insertContentItem(ContentValues values){
        long rowid;
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        rowid = db.insert("content_item", null, values);
        return Uri.parse("content://" + AUTHORITY + "/contentitem/" + rowid);
    }

    /**
     * Returns a URI under the "latestupdate" path with the new row id appended.
     */
    private Uri insertLatestUpdate(ContentValues values){
        long rowid;
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        rowid = db.insert("latest_update", null, values);
        return Uri.parse("content://" + AUTHORITY + "/latestupdate/" + rowid);
    }


    /**
     * Returns only _id, description and name, whatever projection the caller asked for. Sorting is
     * left to SQLite because no order is given.
     */
    private Cursor searchEventList(String selection, String[] selectionArgs){
        String[] columns = {
                "_id",
                "description",
                "name"
        };
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("event_list");

        Cursor cursor = qb.query(mDatabase.getReadableDatabase(), columns, selection, selectionArgs, null, null, null);

        return cursor;
    }

    /**
     * Single-row read by the id in the URI. The column set differs from searchEventList: it adds
     * has_content and leaves out _id.
     */
    private Cursor getEventList(Uri uri){

        String id = uri.getLastPathSegment();

        String[] columns = {
                "description",
                "name",
                "has_content"
        };

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("event_list");

        String selection = "_id = ?";
        String[] selectionArgs = {
          id
        };

        Cursor cursor = qb.query(mDatabase.getReadableDatabase(), columns, selection, selectionArgs, null, null, null);

        return cursor;
    }

    /**
     * Fixed column set including online_start and online_end. The caller's selection picks the
     * rows.
     */
    private Cursor searchEvent(String selection, String[] selectionArgs){
        String[] columns = {
                "_id",
                "description",
                "name",
                "online_start",
                "online_end"
        };
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("event");

        Cursor cursor = qb.query(mDatabase.getReadableDatabase(), columns, selection, selectionArgs, null, null, null);

        return cursor;
    }

    /**
     * Returns description, name and module_fk for one event. _id is not among the columns, so the
     * row's id is known only from the URI.
     */
    private Cursor getEvent(Uri uri){

        String id = uri.getLastPathSegment();
        String[] columns = {
                "description",
                "name",
                "module_fk"
        };

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("event");

        String selection = "_id = ?";
        String[] selectionArgs = {
                id
        };

        Cursor cursor = qb.query(mDatabase.getReadableDatabase(), columns, selection, selectionArgs, null, null, null);

        return cursor;
    }

    /**
     * The search and single-row reads of item_group return the same ten columns, including
     * module_fk.
     */
    private Cursor searchGroup(String selection, String[] selectionArgs){
        String[] columns = {
                "_id",
                "description",
                "image_data",
                "image_url",
                "invisible",
                "position",
                "short_title",
                "subtitle",
                "title",
                "module_fk"

        };

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("item_group");

        Cursor cursor = qb.query(mDatabase.getReadableDatabase(), columns, selection, selectionArgs, null, null, null);
        return cursor;
    }

    /**
     * One item_group row by the id in the URI. A non-existent id yields an empty cursor, not null.
     */
    private Cursor getGroup(Uri uri){

        String id = uri.getLastPathSegment();
        String[] columns = {
                "_id",
                "description",
                "image_data",
                "image_url",
                "invisible",
                "position",
                "short_title",
                "subtitle",
                "title",
                "module_fk"

        };
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("item_group");

        String selection = "_id = ?";
        String[] selectionArgs = {
                id
        };

        Cursor cursor = qb.query(mDatabase.getReadableDatabase(), columns, selection, selectionArgs, null, null, null);
        return cursor;
    }

    /**
     * The search returns six columns. The single-row read getModule also returns image_data and
     * image_url.
     */
    private Cursor searchModule(String selection, String[] selectionArgs){
        String[] columns = {
                "_id",
                "description",
                "label",
                "position",
                "title",
                "event_fk"

        };

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("module");
        if (selectionArgs == null){
            selectionArgs = new String[1];
        }
        Cursor cursor = qb.query(mDatabase.getReadableDatabase(), columns, selection, selectionArgs, null, null, null);
        return cursor;
    }

    private Cursor getModule(Uri uri){

        String id = uri.getLastPathSegment();
        String[] columns = {
                "_id",
                "description",
                "image_data",
                "image_url",
                "label",
                "position",
                "title",
                "event_fk"

        };
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("module");

        String selection = "_id = ?";
        String[] selectionArgs = {
                id
        };

        Cursor cursor = qb.query(mDatabase.getReadableDatabase(), columns, selection, selectionArgs, null, null, null);

        return cursor;
    }

    /**
     * The search leaves out invisible and position, which the single-row read getEventItem(Uri)
     * includes.
     */
    private Cursor searchEventItem(String selection, String[] selectionArgs){
        String[] columns = {
                "_id",
                "content",
                "description",
                "exhibition_stand",
                "image_data",
                "image_url",
                "rel_image_data",
                "rel_image_url",
                "short_title",
                "subtitle",
                "title"

        };

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("event_item");

        Cursor cursor = qb.query(mDatabase.getReadableDatabase(), columns, selection, selectionArgs, null, null, null);
        return cursor;
    }

    /**
     * Reached through EVENT_ITEM_ID, which both "item/#" and "eventitem/#" map to.
     */
    private Cursor getEventItem(Uri uri){

        String id = uri.getLastPathSegment();
        String[] columns = {
                "_id",
                "content",
                "description",
                "exhibition_stand",
                "image_data",
                "image_url",
                "invisible",
                "position",
                "rel_image_data",
                "rel_image_url",
                "short_title",
                "subtitle",
                "title"

        };
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("event_item");

        String selection = "_id = ?";
        String[] selectionArgs = {
                id
        };

        Cursor cursor = qb.query(mDatabase.getReadableDatabase(), columns, selection, selectionArgs, null, null, null);

        return cursor;
    }

    /**
     * Only _id comes back, so a caller that needs more columns uses the GET_CONTENT_ITEM route.
     */
    private Cursor searchContentItem(String selection, String[] selectionArgs){
        String[] columns = {
                "_id"
        };

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("content_item");

        Cursor cursor = qb.query(mDatabase.getReadableDatabase(), columns, selection, selectionArgs, null, null, null);
        return cursor;
    }

    /**
     * Returns just the start and end columns of one content_item row.
     */
    private Cursor getContentItem(Uri uri){

        String id = uri.getLastPathSegment();
        String[] columns = {
                "start",
                "end"

        };
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("content_item");

        String selection = "_id = ?";
        String[] selectionArgs = {
                id
        };

        Cursor cursor = qb.query(mDatabase.getReadableDatabase(), columns, selection, selectionArgs, null, null, null);

        return cursor;
    }

    /**
     * The search and single-row reads of person return the same twelve columns, ending with
     * item_fk.
     */
    private Cursor searchPerson(String selection, String[] selectionArgs){
        String[] columns = {
                "_id",
                "description",
                "division",
                "email",
                "image_data",
                "image_url",
                "name",
                "phone",
                "short_title",
                "subtitle",
                "web_url",
                "item_fk"

        };

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("person");

        Cursor cursor = qb.query(mDatabase.getReadableDatabase(), columns, selection, selectionArgs, null, null, null);
        return cursor;
    }

    /**
     * Uri overload for PERSON_ID. The four-argument getPerson further down serves GET_PERSON with
     * the caller's projection.
     */
    private Cursor getPerson(Uri uri){

        String id = uri.getLastPathSegment();
        String[] columns = {
                "_id",
                "description",
                "division",
                "email",
                "image_data",
                "image_url",
                "name",
                "phone",
                "short_title",
                "subtitle",
                "web_url",
                "item_fk"

        };
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("person");

        String selection = "_id = ?";
        String[] selectionArgs = {
                id
        };

        Cursor cursor = qb.query(mDatabase.getReadableDatabase(), columns, selection, selectionArgs, null, null, null);

        return cursor;
    }

    /**
     * Returns _id, rel_id and event_fk. rel_id is the column the item-link joins use.
     */
    private Cursor searchItemLink(String selection, String[] selectionArgs){
        String[] columns = {
                "_id",
                "rel_id",
                "event_fk"
        };
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("item_link");

        Cursor cursor = qb.query(mDatabase.getReadableDatabase(), columns, selection, selectionArgs, null, null, null);

        return cursor;
    }

    /**
     * Uri overload for ITEM_LINK_ID. The four-argument getItemLink serves GET_ITEM_LINK with the
     * caller's projection and order.
     */
    private Cursor getItemLink(Uri uri){
        String id = uri.getLastPathSegment();
        String[] columns = {
                "_id",
                "rel_id",
                "event_fk"
        };
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("item_link");

        String selection = "_id = ?";
        String[] selectionArgs = {
                id
        };

        Cursor cursor = qb.query(mDatabase.getReadableDatabase(), columns, selection, selectionArgs, null, null, null);

        return cursor;
    }

    /**
     * Plain pass-through on event_list: the projection, selection and sort are all the caller's.
     */
    private Cursor getFilteredAndOrderedEventList(String[] projection, String selection, String[] selectionArgs, String sortOrder){
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("event_list");

        Cursor cursor = qb.query(mDatabase.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);

        return cursor;
    }

    /**
     * Pass-through on module for GET_MODULE_LIST. Unlike searchModule, it honours projection and
     * sortOrder.
     */
    private Cursor getModuleList(String[] projection, String selection, String[] selectionArgs, String sortOrder){
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("module");

        Cursor cursor = qb.query(mDatabase.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);

        return cursor;
    }

    /**
     * Pass-through on item_group for GET_GROUP_LIST, honouring the caller's projection and order.
     */
    private Cursor getGroupList(String[] projection, String selection, String[] selectionArgs, String sortOrder){
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("item_group");

        Cursor cursor = qb.query(mDatabase.getReadableDatabase(),projection, selection, selectionArgs, null, null, sortOrder);

        return cursor;
    }

    /**
     * Returns the latest_update and event_fk columns. The selection and sortOrder come from the
     * caller and may be null, giving every row in table order.
     */
    private Cursor getLatestUpdate(Uri uri, String selection, String[] selectionArgs, String sortOrder){
        String[] columns = {
                "latest_update",
                "event_fk"
        };

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("latest_update");
        Cursor cursor = qb.query(mDatabase.getReadableDatabase(), columns, selection, selectionArgs, null, null, sortOrder);

        return cursor;
    }

    /**
     * Four-argument overload used by GET_EVENT_ITEM. It honours the caller's projection, selection
     * and sort, unlike the fixed-column searchEventItem.
     */
    private Cursor getEventItem(String[] projection, String selection, String[] selectionArgs, String sortOrder){
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("event_item");

        Cursor cursor = qb.query(mDatabase.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);

        return cursor;
    }

    /**
     * Overload for GET_PERSON that passes the caller's arguments straight to the person table.
     */
    private Cursor getPerson(String[] projection, String selection, String[] selectionArgs, String sortOrder){
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("person");

        Cursor cursor = qb.query(mDatabase.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);

        return cursor;
    }

    /**
     * Writes into FTSdictionary and returns the new row id under the "fts3list" path.
     */
    private Uri insertFTS3(ContentValues values){
        long rowid;
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        rowid = db.insert("FTSdictionary", null, values);

        return Uri.parse("content://" + AUTHORITY + "/fts3list/" + rowid);
    }

    /**
     * The selection is passed to SQLite unchanged, so any condition the FTSdictionary table
     * supports can be used.
     */
    private Cursor getFTS3(String[] projection, String selection, String[] selectionArgs, String sortOrder){
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("FTSdictionary");

        Cursor cursor = qb.query(mDatabase.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);

        return cursor;
    }

    /**
     * Overload for GET_CONTENT_ITEM that returns whatever columns the caller projects from
     * content_item.
     */
    private Cursor getContentItem(String[] projection, String selection, String[] selectionArgs, String sortOrder){
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("content_item");

        Cursor cursor = qb.query(mDatabase.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);

        return cursor;
    }

    /**
     * Generic table read used by most item-table routes. query() decides whether the caller's
     * sortOrder is forwarded or null is passed.
     */
    private Cursor search(String table, String[] projection, String selection, String[] selectionArgs, String sortOrder){
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(table);

        Cursor cursor = qb.query(mDatabase.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);

        return cursor;
    }

    /**
     * Reads one row by the trailing path segment. The matcher only lets digits through, so the
     * bound argument is always a numeric string such as "42".
     */
    private Cursor get(Uri uri, String table, String[] projection){
        String id = uri.getLastPathSegment();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(table);

        String selection = "_id = ?";
        String[] selectionArgs = {
                id
        };

        Cursor cursor = qb.query(mDatabase.getReadableDatabase(), projection, selection, selectionArgs, null, null, null);

        return cursor;
    }

    /**
     * Writes a favorites row and returns its URI under the "favorites" path.
     */
    private Uri insertFavorites(ContentValues values){
        long rowid;
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        rowid = db.insert("favorites", null, values);

        return Uri.parse("content://" + AUTHORITY + "/favorites/" + rowid);
    }

    /**
     * Pass-through on favorites. query() has already required both selection and selectionArgs.
     */
    private Cursor getFavorites(String[] projection, String selection, String[] selectionArgs, String sortOrder){
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("favorites");

        Cursor cursor = qb.query(mDatabase.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);

        return cursor;
    }

    /**
     * Pass-through on route_item for GET_ROUTE_ITEM, where selectionArgs may be null if the
     * selection has no placeholders.
     */
    private Cursor getRouteItem(String[] projection, String selection, String[] selectionArgs, String sortOrder){
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("route_item");

        Cursor cursor = qb.query(mDatabase.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);

        return cursor;
    }

    /**
     * Pass-through on item_link with the caller's projection and sort.
     */
    private Cursor getItemLink(String[] projection, String selection, String[] selectionArgs, String sortOrder){
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("item_link");

        Cursor cursor = qb.query(mDatabase.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);

        return cursor;
    }

    /**
     * Pass-through on map_coordinate for GET_MAP_COORDINATE.
     */
    private Cursor getMapCoordinate(String[] projection, String selection, String[] selectionArgs, String sortOrder){
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("map_coordinate");

        Cursor cursor = qb.query(mDatabase.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);

        return cursor;
    }

    /**
     * Pass-through on party_item for GET_PARTY_ITEM, and unlike the PARTY_ITEM route it keeps the
     * caller's sortOrder.
     */
    private Cursor getPartyItem(String[] projection, String selection, String[] selectionArgs, String sortOrder){
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("party_item");

        Cursor cursor = qb.query(mDatabase.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);

        return cursor;
    }

    /**
     * Pass-through on referent_item for GET_REFERENT_ITEM.
     */
    private Cursor getReferentItem(String[] projection, String selection, String[] selectionArgs, String sortOrder){
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("referent_item");

        Cursor cursor = qb.query(mDatabase.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);

        return cursor;
    }

    /**
     * Pass-through on map_item for GET_MAP_ITEM.
     */
    private Cursor getMapItem(String[] projection, String selection, String[] selectionArgs, String sortOrder){
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("map_item");

        Cursor cursor = qb.query(mDatabase.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);

        return cursor;
    }

    /**
     * Pass-through on address for GET_ADDRESS.
     */
    private Cursor getAddress(String[] projection, String selection, String[] selectionArgs, String sortOrder){
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("address");

        Cursor cursor = qb.query(mDatabase.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);

        return cursor;
    }

    /**
     * Adds GROUP BY _id, so rows with the same _id collapse into one. Columns that are not
     * aggregated take their value from one of the grouped rows.
     */
    private Cursor getCategoryGrouped(String[] projection, String selection, String[] selectionArgs, String sortOrder){
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("category");

        Cursor cursor = qb.query(mDatabase.getReadableDatabase(), projection, selection, selectionArgs,
                "_id", null, sortOrder);

        return cursor;
    }

    /**
     * The same category query without grouping, one result row per matching row.
     */
    private Cursor getCategory(String[] projection, String selection, String[] selectionArgs, String sortOrder){
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("category");

        Cursor cursor = qb.query(mDatabase.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);

        return cursor;
    }

    /**
     * Uses a fixed statement instead of the builder. The one "?" is bound to selectionArgs[0] as
     * the group id. With null args the placeholder stays NULL and "= NULL" matches no row. Extra
     * arguments make the bind fail. The left join keeps items without an address, with a null
     * country, but an item with two addresses appears twice, since nothing is grouped here.
     */
    private Cursor getPartyAddress(String[] projection, String selection, String[] selectionArgs, String sortOrder){

        String query = "SELECT party_item._id, party_item.title, group_item_map.group_fk, address.country" +
                " FROM party_item LEFT OUTER JOIN address" +
                " ON party_item._id = address.item_fk" +
                " INNER JOIN group_item_map" +
                " ON party_item._id = group_item_map.item_fk" +
                " WHERE group_item_map.group_fk = ?";

        // The readable database runs the statement directly, so the caller's projection, selection
        // and sortOrder play no part.
        Cursor cursor = mDatabase.getReadableDatabase().rawQuery(query, selectionArgs);

        return cursor;
    }

    /**
     * Applies the operations in list order inside one transaction. If any of them throws, for
     * example an IllegalArgumentException from a guard here or an OperationApplicationException
     * from an expected-count check, setTransactionSuccessful is skipped and endTransaction rolls
     * back what was written through this database.
     */
    @NonNull
    @Override
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        ContentProviderResult[] results;
        // The transaction begins before the first operation, so a later failure also undoes the
        // writes of earlier operations.
        db.beginTransaction();

        try{
            int numOperations = operations.size();
            results = new ContentProviderResult[numOperations];
            for(int i = 0 ; i < numOperations ; i++){
                // Passing results and i lets operation i use back-references to results 0 through
                // i-1, for example the id from an insert URI as a foreign key in a later insert.
                results[i] = operations.get(i).apply(this, results, i);
            }
            // Marked successful only after every operation has returned, so that the finally block
            // commits instead of rolling back.
            db.setTransactionSuccessful();
        }finally {
            // In finally, so that the transaction is closed on both paths: committed after
            // setTransactionSuccessful, rolled back otherwise.
            db.endTransaction();
        }
        return results;
    }

    // use for inner join
    private Cursor getGroupItem(String table, String[] projection, String selection, String[] selectionArgs, String sortOrder){
        // For table "party_item" the FROM clause reads "group_item_map INNER JOIN party_item ON
        // group_item_map.item_fk = party_item._id". Items with no mapping row are left out.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("group_item_map" +
                " INNER JOIN " + table + " ON " + "group_item_map" + "." +
                "item_fk" + " = " + table + "." +
                "_id");

        Cursor cursor = qb.query(mDatabase.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);

        return cursor;
    }

    // use for inner join with party_item
    private Cursor getGroupItemWithAddresses(String table, String[] projection, String selection, String[] selectionArgs, String sortOrder){
        // A LEFT JOIN keeps party items without an address (with a null country), and grouping by
        // the item lists an item with two addresses once. Without a projection the rows hold the
        // item's columns and the address columns, so _id is the item's own id. table goes
        // straight into the FROM clause, so only the fixed names chosen in query() are passed.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // For "party_item" this reads "group_item_map INNER JOIN party_item ON
        // group_item_map.item_fk = party_item._id LEFT JOIN address ON party_item._id =
        // address.item_fk".
        qb.setTables("group_item_map" +
                " INNER JOIN " + table + " ON " + "group_item_map" + "." +
                "item_fk" + " = " + table + "." +
                "_id" + " LEFT JOIN " +
                "address" +
                " ON " + table + "." + "_id" + " = " +
                "address.item_fk");
        if (projection == null) {
            projection = new String[]{table + ".*", "zip", "pbox", "state", "town", "country", "house_no", "street_name"};
        }

        // Grouping on party_item._id turns an item with addresses in two towns into a single row.
        // The address values shown then come from one of those rows, so callers cannot rely on
        // which one.
        Cursor cursor = qb.query(mDatabase.getReadableDatabase(), projection, selection, selectionArgs, table + "._id", null, sortOrder);

        return cursor;
    }

    // use for inner join with item links
    private Cursor getItemLinkItem(String table, String[] projection, String selection, String[] selectionArgs, String sortOrder){
        // For "news_item" this reads "item_link INNER JOIN news_item ON item_link.rel_id =
        // news_item._id". Each link row whose rel_id has no matching item is dropped.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("item_link" +
                " INNER JOIN " + table + " ON " + "item_link" + "." +
                "rel_id" + " = " + table + "." +
                "_id");

        Cursor cursor = qb.query(mDatabase.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);

        return cursor;
    }

    // use for inner join with attachment and attachment_item_map
    private Cursor getItemAttachment(String[] projection, String selection, String[] selectionArgs, String sortOrder){
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // Joins on attachment.uuid rather than _id, so mapping rows must store the attachment's
        // uuid in attachment_fk.
        qb.setTables("attachment" +
                " INNER JOIN " + "attachment_item_map" +
                " ON " + "attachment_item_map" + "." + "attachment_fk" +
                " = " + "attachment" + "." + "uuid");

        Cursor cursor = qb.query(mDatabase.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);

        return cursor;
    }

    // use for inner join with external links and external_link_item_map
    private Cursor getItemExternalLinks(String[] projection, String selection, String[] selectionArgs, String sortOrder){
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // Joins on external_link.uuid, so external_link_item_map.external_link_fk must hold that
        // uuid rather than a row id.
        qb.setTables("external_link" +
                " INNER JOIN " + "external_link_item_map" +
                " ON " + "external_link_item_map" + "." + "external_link_fk" +
                " = " + "external_link" + "." + "uuid");

        Cursor cursor = qb.query(mDatabase.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);

        return cursor;
    }

    /**
     * Comma-separated tables form a cross product until the selection links them. For example, 3
     * modules, 4 groups and 10 mapping rows give 120 rows when the selection adds no join
     * condition.
     */
    private Cursor getModuleByItem(String[] projection, String selection, String[] selectionArgs, String sortOrder){
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("module" + ", " +
                "item_group" + ", " +
                "group_item_map");

        Cursor cursor = qb.query(mDatabase.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);

        return cursor;
    }

    private Cursor getMapItemByItemShortTitle(String[] projection, String selection, String[] selectionArgs, String sortOrder){
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // Same pattern with map_item added as a fourth table. The caller's selection must link all
        // four, typically matching a short title along the way.
        qb.setTables("module" + ", " +
                "item_group" + ", " +
                "group_item_map" + ", " +
                "map_item");

        Cursor cursor = qb.query(mDatabase.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);

        return cursor;
    }

    private Cursor getMapCoordinatesWithPartyItems(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // Cross product of map_coordinate and party_item. Without a linking condition in the
        // selection, every coordinate row pairs with every party item.
        qb.setTables("map_coordinate" + ", " +
                "party_item");

        Cursor cursor = qb.query(mDatabase.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);

        return cursor;
    }

}
