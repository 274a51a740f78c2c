/*
 * Defines the schema of a local SQLite database and manages its lifecycle through Android's
 * SQLiteOpenHelper. String constants name the tables and columns, and the CREATE statements are
 * built from them. onCreate runs all of those statements on a fresh database file, and onUpgrade
 * drops the same set of tables and calls onCreate again when the stored version is lower than
 * DATABASE_VERSION. Besides the ordinary tables, an FTS3 full-text table is created, and getResult
 * with its private query helper reads one of its rows by rowid through a database handle the
 * caller supplies, returning an open cursor or null. No table declares foreign key constraints, so
 * SQLite enforces none of the links held in the *_fk columns.
 */
package com.norrovio.android.event.eventprovider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

/**
 * This class extends the SQLiteOpenHelper and is used 
 * to create, open and close the database and the tables
 * inside it. 
 */
public class EventDatabase extends SQLiteOpenHelper {
    /**
     * Log tag used only by the warning written in onUpgrade.
     */
    private static final String TAG = "EventDatabase";
    /**
     * Assigned only inside onCreate, so it stays null on an instance that opened an already
     * existing database file; nothing else in this class reads it.
     */
    private SQLiteDatabase mDatabase;
    
    /**
     * File name handed to SQLiteOpenHelper, which keeps the file in the app's default databases
     * directory; changing it starts a new, empty database rather than migrating the old one.
     */
    public static final String DATABASE_NAME = "event.db";

    /**
     * Name of the FTS3 virtual table; both getResult and query read only this table.
     */
    public static final String FTS3_VIRTUAL_TABLE = "FTSdictionary";
    
    /**
     * SQLiteOpenHelper compares this with the version stored in the file; a stored value lower
     * than this one triggers onUpgrade, which wipes every table, so raising it discards all local
     * rows, favorites included.
     */
    private static final int DATABASE_VERSION = 35;

    /**
     * The same string is used as the column constant KEY_ITEM_LINK, so a table and a column share
     * this name.
     */
    public static final String ITEM_LINK_TABLE = "item_link";
    public static final String EVENT_LIST_TABLE = "event_list";    
    public static final String EVENT_TABLE = "event";
    /**
     * The constant name says group but the table is created as item_group; use the constant rather
     * than the literal in SQL.
     */
    public static final String GROUP_TABLE = "item_group";
    public static final String MODULE_TABLE = "module";
    public static final String EVENT_ITEM_TABLE = "event_item";
    public static final String CONTENT_ITEM_TABLE = "content_item";
    public static final String PARTY_ITEM_TABLE = "party_item";
    public static final String REFERENT_ITEM_TABLE = "referent_item";
    public static final String ROUTE_ITEM_TABLE = "route_item";
    public static final String MAP_ITEM_TABLE = "map_item";
    public static final String NEWS_ITEM_TABLE = "news_item";
    public static final String MEDIA_ITEM_TABLE = "media_item";
    public static final String AD_ITEM_TABLE = "ad_item";
    public static final String MAP_COORDINATE_TABLE = "map_coordinate";
    public static final String ADDRESS_TABLE = "address";
    public static final String PERSON_TABLE = "person";
    public static final String CATEGORY_TABLE = "category";
    /**
     * Also the name of the single text column KEY_LATEST_UPDATE inside this table.
     */
    public static final String LATEST_UPDATE_TABLE =
        "latest_update";
    public static final String FAVORITES_TABLE = "favorites";
    public static final String GROUP_ITEM_MAP_TABLE = "group_item_map";
    public static final String ATTACHMENT_TABLE = "attachment";
    public static final String ATTACHMENT_ITEM_MAP_TABLE = "attachment_item_map";
    public static final String EXTERNAL_LINK_TABLE = "external_link";
    public static final String EXTERNAL_LINK_ITEM_MAP_TABLE = "external_link_item_map";
    /* keys */
    public static final String KEY_ADDRESS_FK = "address_fk";
    public static final String KEY_ATTACHMENT_FK = "attachment_fk";
    public static final String KEY_ACADEMIC = "academic";
    public static final String KEY_COMPANY_NAME = "company_name";
    public static final String KEY_DIVISION = "division";
    public static final String KEY_FIRST_NAME = "first_name";
    public static final String KEY_NAME = "name";
    public static final String KEY_SHORT_TITLE = "short_title";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_EXHIBITION_STAND = "exhibition_stand";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_TITLE = "title";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_DESCRIPTION = "description";
    /**
     * The column name _id is the one Android's CursorAdapter expects; in tables that declare it
     * INTEGER PRIMARY KEY it is also an alias of SQLite's rowid.
     */
    public static final String KEY_ID = "_id";
    public static final String KEY_SUBTITLE = "subtitle";
    public static final String KEY_REL_IMAGE_URL = "rel_image_url";
    public static final String KEY_REL_IMAGE_DATA = "rel_image_data";
    public static final String KEY_IMAGE_URL = "image_url";
    public static final String KEY_IMAGE_DATA = "image_data";
    public static final String KEY_STATE = "state";
    public static final String KEY_COUNTRY = "country";
    public static final String KEY_INVISIBLE = "invisible";
    public static final String KEY_SORT_NAME = "sort_name";
    public static final String KEY_ITEM_LINK = "item_link";
    public static final String KEY_MODULE = "module";
    public static final String KEY_POSITION = "position";
    public static final String KEY_MODULE_FK = "module_fk";
    public static final String KEY_EVENT_FK = "event_fk";
    public static final String KEY_REL_ID = "rel_id";
    public static final String KEY_LINK_ID = "link_id";
    public static final String KEY_TYPE = "type";
    public static final String KEY_SEARCH_TEXT = "search_text";
    /**
     * An ordinary full-text column, separate from the FTS table's own rowid; getResult matches on
     * rowid, not on this column.
     */
    public static final String KEY_ID_FTS = "fts_id";
    public static final String KEY_EVENT_ID = "event_id";
    public static final String KEY_ONLINE_START = "online_start";
    public static final String KEY_ONLINE_END = "online_end";
    public static final String KEY_EVENT_START = "event_start";
    public static final String KEY_EVENT_END = "event_end";    
    public static final String KEY_ROUTE_MAP_URL = "route_map_url";
    public static final String KEY_ROUTE_MAP_DATA= "route_map_data";
    public static final String KEY_LOGO_URL = "logo_url";
    public static final String KEY_LOGO_DATA= "logo_data";
    public static final String KEY_ICON_URL = "icon_url";
    public static final String KEY_ICON_DATA= "icon_data";
    public static final String KEY_STATUS_IMAGE_URL = "status_image_url";
    public static final String KEY_STATUS_IMAGE_DATA = "status_image_data";
    public static final String KEY_START = "start";
    public static final String KEY_END = "end";   
    public static final String KEY_SECTION_TITLE = "section_title";
    public static final String KEY_WEB_URL = "web_url";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_TITLE_FONT_COLOR = "title_font_color";
    public static final String KEY_TITLE_BG_COLOR = "title_bg_color";
    public static final String KEY_MAP_TYPE = "map_type";
    public static final String KEY_MAP_ANGLE = "map_angle";
    public static final String KEY_PIXEL_PER_METER = "pixel_per_meter";
    public static final String KEY_GEO_COORDS ="geo_coords";
    public static final String KEY_MAP_COORDINATE_FK = "map_coordinate_fk";
    public static final String KEY_MAP_ITEM_ID = "map_item_id";
    public static final String KEY_IMAGE_OFFSET = "image_offset";
    public static final String KEY_GRID_SIZE= "grid_size";
    public static final String KEY_APP_COORDS = "app_coords";
    public static final String KEY_PUB = "pub";
    public static final String KEY_GRID_COORDS = "grid_coords";
    public static final String KEY_TARGET = "target";
    public static final String KEY_OPEN_INTERNAL = "open_internal";
    public static final String KEY_ZIP = "zip";
    public static final String KEY_PBOX = "pbox";
    public static final String KEY_TOWN = "town";
    public static final String KEY_HOUSE_NO = "house_no";
    public static final String KEY_STREET_NAME = "street_name";
    public static final String KEY_PERSON_FK = "person_fk";
    public static final String KEY_LATEST_UPDATE = "latest_update";
    public static final String KEY_TIMESTAMP = "timestamp";
    public static final String KEY_UPDATE_TIME_STAMP = "update_time_stamp";
    public static final String KEY_PROMOTED = "promoted";
    public static final String KEY_MEDIA_TYPE = "media_type";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_MD5_HASH= "md5_hash";
    public static final String KEY_MEDIA_DATA= "media_data";
    public static final String KEY_LOCATION = "location";
    public static final String KEY_COUNTER = "counter";
    public static final String KEY_ITEM_ID = "item_id";
    public static final String KEY_ITEM_FK = "item_fk";
    public static final String KEY_PARTY_ITEM_FK = "party_item_fk";
    public static final String KEY_EVENT_ITEM_FK = "event_item_fk";
    public static final String KEY_GROUP_FK = "group_fk";
    public static final String KEY_DATE = "date";
    public static final String KEY_MEDIA_URL = "media_url";
    public static final String KEY_HAS_CONTENT = "has_content";
    public static final String KEY_UUID = "uuid";
    public static final String KEY_FILESIZE = "filesize";
    public static final String KEY_MIMETYPE = "mime_type";
    public static final String KEY_URL = "url";
    public static final String KEY_LABEL = "label";
    public static final String KEY_EXTERNAL_LINK_FK = "external_link_fk";
    

    /**
     * All columns, including the start and end dates and has_content, have TEXT affinity, so any
     * comparison or ORDER BY on them is a string comparison. _id is INTEGER PRIMARY KEY, so a
     * supplied _id becomes the rowid and an omitted one gets the next free rowid.
     */
    private static final String EVENT_LIST_TABLE_CREATE =
        "CREATE TABLE " + EVENT_LIST_TABLE + " ("
            + KEY_ID + " INTEGER PRIMARY KEY, "
            + KEY_NAME + " TEXT, "
            + KEY_DESCRIPTION + " TEXT, "
            + KEY_ONLINE_START + " TEXT, "
            + KEY_ONLINE_END + " TEXT, "
            + KEY_EVENT_START + " TEXT, "
            + KEY_EVENT_END + " TEXT, "
            + KEY_ROUTE_MAP_URL + " TEXT, "
            + KEY_ROUTE_MAP_DATA+ " TEXT, "
            + KEY_LOGO_URL + " TEXT, "
           + KEY_LOGO_DATA+ " TEXT, "
            + KEY_ICON_URL+ " TEXT, "
            + KEY_ICON_DATA+ " TEXT, "
            + KEY_TITLE_FONT_COLOR + " TEXT, "
            + KEY_TITLE_BG_COLOR + " TEXT, "
            + KEY_HAS_CONTENT + " TEXT)";           
            
    
    
    /**
     * Same columns as event_list except that update_time_stamp is added and has_content is absent;
     * a row copied between the two tables must drop or add those columns.
     */
    private static final String EVENT_TABLE_CREATE =
        "CREATE TABLE " + EVENT_TABLE + " ("
            + KEY_ID + " INTEGER PRIMARY KEY, "
            + KEY_NAME + " TEXT, "
            + KEY_DESCRIPTION + " TEXT, "
            + KEY_UPDATE_TIME_STAMP + " TEXT, "
            + KEY_ONLINE_START + " TEXT, "
            + KEY_ONLINE_END + " TEXT, "
            + KEY_EVENT_START + " TEXT, "
            + KEY_EVENT_END + " TEXT, "
            + KEY_ROUTE_MAP_URL + " TEXT, "
            + KEY_ROUTE_MAP_DATA+ " TEXT, "
            + KEY_LOGO_URL + " TEXT, "
           + KEY_LOGO_DATA+ " TEXT, "
            + KEY_ICON_URL+ " TEXT, "
            + KEY_ICON_DATA+ " TEXT, "
            + KEY_TITLE_FONT_COLOR + " TEXT, "
            + KEY_TITLE_BG_COLOR + " TEXT)";
    
    /**
     * event_fk is a plain integer pointing at an event row. position is TEXT, so ORDER BY position
     * compares strings: "10" sorts before "9".
     */
    private static final String MODULE_TABLE_CREATE =
        "CREATE TABLE " + MODULE_TABLE + " ("
            + KEY_ID + " INTEGER PRIMARY KEY, "
            + KEY_POSITION + " TEXT, "
            + KEY_TITLE + " TEXT, "
            + KEY_DESCRIPTION + " TEXT, "
            + KEY_LABEL + " TEXT, "
            + KEY_IMAGE_URL + " TEXT, "
            + KEY_IMAGE_DATA + " TEXT, "
            + KEY_EVENT_FK + " INTEGER)";
    
    /**
     * Carries two parent links, group_fk to another row of this same table and module_fk to a
     * module row; neither is checked by SQLite. invisible is a text column, so any flag stored
     * here is compared as text.
     */
    private static final String GROUP_TABLE_CREATE =
        "CREATE TABLE " + GROUP_TABLE + " ("
            + KEY_ID + " INTEGER PRIMARY KEY, "
            + KEY_POSITION + " TEXT, "
            + KEY_CONTENT + " TEXT, "    
            + KEY_SHORT_TITLE + " TEXT, "
            + KEY_TITLE + " TEXT, "    
            + KEY_INVISIBLE + " TEXT, "    
            + KEY_DESCRIPTION + " TEXT, "  
            + KEY_SUBTITLE + " TEXT, "
            + KEY_IMAGE_URL + " TEXT, "
            + KEY_IMAGE_DATA + " TEXT, "
            + KEY_GROUP_FK + " INTEGER, "
            + KEY_MODULE_FK + " INTEGER)";            

    
    /**
     * Item rows carry both rel_image_* and image_* pairs, each pair holding a URL and its data;
     * start and end are TEXT like the other time columns.
     */
    private static final String EVENT_ITEM_TABLE_CREATE =
        "CREATE TABLE " + EVENT_ITEM_TABLE + " ("
            + KEY_ID + " INTEGER PRIMARY KEY, "
            + KEY_SHORT_TITLE + " TEXT, "
            + KEY_EXHIBITION_STAND + " TEXT, "
            + KEY_POSITION + " TEXT, "
            + KEY_CONTENT + " TEXT, "
            + KEY_TITLE + " TEXT, "
            + KEY_START + " TEXT, "
            + KEY_END + " TEXT, "
            + KEY_DESCRIPTION + " TEXT, "
            + KEY_SUBTITLE + " TEXT, "   
            + KEY_REL_IMAGE_URL + " TEXT, "
            + KEY_REL_IMAGE_DATA + " TEXT, "
            + KEY_INVISIBLE + " TEXT, "
            + KEY_SORT_NAME + " TEXT, "
            + KEY_IMAGE_URL + " TEXT, "
            + KEY_IMAGE_DATA + " TEXT)";
    

    /**
     * Same column set as event_item apart from the start and end columns, in a different order;
     * inserts through ContentValues are unaffected by column order.
     */
    private static final String CONTENT_ITEM_TABLE_CREATE =
        "CREATE TABLE " + CONTENT_ITEM_TABLE + " ("
            + KEY_ID + " INTEGER PRIMARY KEY, "
            + KEY_POSITION + " TEXT, "
            + KEY_SHORT_TITLE + " TEXT, "
            + KEY_EXHIBITION_STAND + " TEXT, "
            + KEY_CONTENT + " TEXT, "
            + KEY_TITLE + " TEXT, "
            + KEY_DESCRIPTION+ " TEXT, "
            + KEY_SUBTITLE+ " TEXT, "
            + KEY_REL_IMAGE_URL+ " TEXT, "
            + KEY_REL_IMAGE_DATA+ " TEXT, "
            + KEY_INVISIBLE+ " TEXT, "
            + KEY_SORT_NAME + " TEXT, "
            + KEY_IMAGE_URL + " TEXT, "
            + KEY_IMAGE_DATA + " TEXT)";
    

    /**
     * address_fk is the only link column here and points at an address row; web_url and the
     * status_image_* pair are specific to this table and referent_item among the item tables.
     */
    private static final String PARTY_ITEM_TABLE_CREATE =
        "CREATE TABLE " + PARTY_ITEM_TABLE + " ("
            + KEY_ID + " INTEGER PRIMARY KEY, "
            + KEY_SHORT_TITLE + " TEXT, "
            + KEY_PHONE + " TEXT, "
            + KEY_EXHIBITION_STAND + " TEXT, "
            + KEY_CONTENT + " TEXT, "
            + KEY_TITLE + " TEXT, "
            + KEY_EMAIL + " TEXT, "
            + KEY_ADDRESS_FK+ " INTEGER, "
            + KEY_DESCRIPTION + " TEXT, "
            + KEY_SUBTITLE + " TEXT, "
            + KEY_SECTION_TITLE + " TEXT, "
            + KEY_REL_IMAGE_URL+ " TEXT, "
            + KEY_REL_IMAGE_DATA+ " TEXT, "
            + KEY_INVISIBLE + " TEXT, "
            + KEY_POSITION + " TEXT, "
            + KEY_WEB_URL + " TEXT, "
            + KEY_SORT_NAME + " TEXT, "
            + KEY_STATUS_IMAGE_URL + " TEXT, "
            + KEY_STATUS_IMAGE_DATA + " TEXT, "
            + KEY_IMAGE_URL + " TEXT, "
            + KEY_IMAGE_DATA + " TEXT)";
    

    /**
     * Shares every column of party_item and adds academic, company_name, division, first_name and
     * name for a person-like record.
     */
    private static final String REFERENT_ITEM_TABLE_CREATE =
        "CREATE TABLE " + REFERENT_ITEM_TABLE + " ("
            + KEY_ID + " INTEGER PRIMARY KEY, "
            + KEY_ACADEMIC + " TEXT, "
            + KEY_COMPANY_NAME + " TEXT, "
            + KEY_DIVISION + " TEXT, "
            + KEY_FIRST_NAME + " TEXT, "
            + KEY_NAME + " TEXT, "    
            + KEY_SHORT_TITLE + " TEXT, "
            + KEY_PHONE + " TEXT, "
            + KEY_EXHIBITION_STAND + " TEXT, "
            + KEY_CONTENT + " TEXT, "
            + KEY_TITLE + " TEXT, "
            + KEY_EMAIL + " TEXT, "
            + KEY_ADDRESS_FK+ " INTEGER, "
            + KEY_DESCRIPTION + " TEXT, "
            + KEY_SUBTITLE + " TEXT, "
            + KEY_SECTION_TITLE + " TEXT, "
            + KEY_REL_IMAGE_URL+ " TEXT, "
            + KEY_REL_IMAGE_DATA+ " TEXT, "
            + KEY_INVISIBLE + " TEXT, "
            + KEY_POSITION + " TEXT, "
            + KEY_WEB_URL + " TEXT, "
            + KEY_SORT_NAME + " TEXT, "
            + KEY_STATUS_IMAGE_URL + " TEXT, "
            + KEY_STATUS_IMAGE_DATA + " TEXT, "
            + KEY_IMAGE_URL + " TEXT, "
            + KEY_IMAGE_DATA + " TEXT)";
    
    

    /**
     * longitude and latitude are declared REAL, so numeric values keep floating point precision
     * and compare as numbers, unlike the TEXT columns around them.
     */
    private static final String ROUTE_ITEM_TABLE_CREATE =
        "CREATE TABLE " + ROUTE_ITEM_TABLE + " ("
            + KEY_ID + " INTEGER PRIMARY KEY, "
            + KEY_SHORT_TITLE + " TEXT, "
            + KEY_EXHIBITION_STAND + " TEXT, "
            + KEY_CONTENT + " TEXT, "
            + KEY_TITLE + " TEXT, "
            + KEY_DESCRIPTION + " TEXT, "
            + KEY_SUBTITLE + " TEXT, "   
            + KEY_REL_IMAGE_URL + " TEXT, "
            + KEY_REL_IMAGE_DATA + " TEXT, "
            + KEY_INVISIBLE + " TEXT, "
            + KEY_POSITION + " TEXT, "
            + KEY_SORT_NAME + " TEXT, "         
            + KEY_IMAGE_URL + " TEXT, "
            + KEY_IMAGE_DATA + " TEXT, "
            + KEY_LONGITUDE + " REAL, "
            + KEY_LATITUDE + " REAL)";

    /**
     * Holds map metadata: map_angle and pixel_per_meter are REAL and grid_size is INTEGER, while
     * geo_coords and image_offset are stored as text. map_coordinate rows refer back to a map item
     * through their map_item_id column.
     */
    private static final String MAP_ITEM_TABLE_CREATE =
        "CREATE TABLE " + MAP_ITEM_TABLE + " ("
            + KEY_ID + " INTEGER PRIMARY KEY, "
            + KEY_SHORT_TITLE + " TEXT, "
            + KEY_EXHIBITION_STAND + " TEXT, "
            + KEY_CONTENT + " TEXT, "
            + KEY_TITLE + " TEXT, "
            + KEY_DESCRIPTION + " TEXT, "
            + KEY_NAME + " TEXT, "
            + KEY_SUBTITLE + " TEXT, "   
            + KEY_SORT_NAME + " TEXT, "
            + KEY_INVISIBLE + " TEXT, "
            + KEY_POSITION + " TEXT, "
            + KEY_REL_IMAGE_URL+ " TEXT, "
            + KEY_REL_IMAGE_DATA+ " TEXT, "
            + KEY_IMAGE_URL + " TEXT, "
            + KEY_IMAGE_DATA + " TEXT, "
            + KEY_TYPE + " TEXT, "
            + KEY_MAP_TYPE + " TEXT, "
            + KEY_MAP_ANGLE + " REAL, "
            + KEY_PIXEL_PER_METER + " REAL, "
            + KEY_GEO_COORDS + " TEXT, "
            + KEY_IMAGE_OFFSET + " TEXT, "
            + KEY_GRID_SIZE + " INTEGER)";
    
    
    /**
     * date is TEXT, so sorting news by it orders strings, which matches chronological order only
     * when every stored value uses the same fixed-width format.
     */
    private static final String NEWS_ITEM_TABLE_CREATE =
        "CREATE TABLE " + NEWS_ITEM_TABLE + " ("
            + KEY_ID + " INTEGER PRIMARY KEY, "
            + KEY_SHORT_TITLE + " TEXT, "
            + KEY_EXHIBITION_STAND + " TEXT, "
            + KEY_CONTENT + " TEXT, "
            + KEY_TITLE + " TEXT, "
            + KEY_DESCRIPTION + " TEXT, "
            + KEY_SUBTITLE + " TEXT, "   
            + KEY_REL_IMAGE_URL + " TEXT, "
            + KEY_REL_IMAGE_DATA + " TEXT, "
            + KEY_IMAGE_URL + " TEXT, "
            + KEY_IMAGE_DATA + " TEXT, "
            + KEY_INVISIBLE + " TEXT, "
            + KEY_SORT_NAME + " TEXT, "
            + KEY_POSITION + " TEXT, "
            + KEY_DATE + " TEXT)";            
    
    /**
     * media_type is the one INTEGER column here; duration and md5_hash are stored as text.
     */
    private static final String MEDIA_ITEM_TABLE_CREATE =
        "CREATE TABLE " + MEDIA_ITEM_TABLE + " ("
            + KEY_ID + " INTEGER PRIMARY KEY, "
            + KEY_SHORT_TITLE + " TEXT, "
            + KEY_EXHIBITION_STAND + " TEXT, "
            + KEY_CONTENT + " TEXT, "
            + KEY_TITLE + " TEXT, "
            + KEY_DESCRIPTION + " TEXT, "
            + KEY_SUBTITLE + " TEXT, "   
            + KEY_SORT_NAME + " TEXT, "
            + KEY_REL_IMAGE_URL + " TEXT, "
            + KEY_REL_IMAGE_DATA + " TEXT, "
            + KEY_IMAGE_URL + " TEXT, "
            + KEY_IMAGE_DATA + " TEXT, "
            + KEY_INVISIBLE + " TEXT, "
            + KEY_POSITION + " TEXT, "
            + KEY_MEDIA_TYPE + " INTEGER, "
            + KEY_DURATION + " TEXT, "
            + KEY_MD5_HASH + " TEXT, "
            + KEY_MEDIA_URL + " TEXT, "
            + KEY_MEDIA_DATA + " TEXT)";  
    
    
    /**
     * event_fk is declared TEXT here, unlike the INTEGER event_fk of module, latest_update and
     * item_link; values stored in it keep text affinity, and counter is also TEXT.
     */
    private static final String AD_ITEM_TABLE_CREATE =
        "CREATE TABLE " + AD_ITEM_TABLE + " ("
            + KEY_ID + " INTEGER PRIMARY KEY, "
            + KEY_LOCATION + " TEXT, "
            + KEY_TYPE + " TEXT, "
            + KEY_LINK_ID + " INTEGER, "
            + KEY_SHORT_TITLE + " TEXT, "
            + KEY_EXHIBITION_STAND + " TEXT, "
            + KEY_CONTENT + " TEXT, "
            + KEY_TITLE + " TEXT, "
            + KEY_DESCRIPTION + " TEXT, "
            + KEY_SUBTITLE + " TEXT, "   
            + KEY_SORT_NAME + " TEXT, "
            + KEY_REL_IMAGE_URL+ " TEXT, "
            + KEY_REL_IMAGE_DATA+ " TEXT, "
            + KEY_INVISIBLE+ " TEXT, "
            + KEY_POSITION + " TEXT, "
            + KEY_WEB_URL+ " TEXT, "
            + KEY_IMAGE_URL + " TEXT, "
            + KEY_IMAGE_DATA + " TEXT, "
            + KEY_COUNTER + " TEXT, "
            + KEY_EVENT_FK + " TEXT)";    
    
    /**
     * map_item_id and item_fk are INTEGER links, while app_coords and grid_coords hold coordinates
     * as text and pub and type are plain text.
     */
    private static final String MAP_COORDINATE_TABLE_CREATE =
        "CREATE TABLE " + MAP_COORDINATE_TABLE + " ("
            + KEY_ID + " INTEGER PRIMARY KEY, "
            + KEY_MAP_ITEM_ID + " INTEGER, "
            + KEY_NAME + " TEXT, "
            + KEY_TARGET + " TEXT, "
            + KEY_APP_COORDS + " TEXT, "
            + KEY_GRID_COORDS + " TEXT, "
            + KEY_TYPE + " TEXT, "
            + KEY_PUB + " TEXT, "
            + KEY_POSITION + " TEXT, "
            + KEY_ITEM_FK + " INTEGER)";     
        
    

    /**
     * An address can point at an item through item_fk, at a person through person_fk, or at both;
     * the party and referent tables point back through address_fk.
     */
    private static final String ADDRESS_TABLE_CREATE =
        "CREATE TABLE " + ADDRESS_TABLE + " ("
            + KEY_ID + " INTEGER PRIMARY KEY, "
            + KEY_ZIP + " TEXT, "
            + KEY_PBOX + " TEXT, "
            + KEY_STATE + " TEXT, "
            + KEY_TOWN + " TEXT, "
            + KEY_COUNTRY + " TEXT, "
            + KEY_HOUSE_NO + " TEXT, "
            + KEY_STREET_NAME + " TEXT, "
            + KEY_ITEM_FK + " INTEGER, "
            + KEY_PERSON_FK + " INTEGER)";
    
    /**
     * item_fk ties a person to an item row; there is no address column, as addresses point at
     * persons through person_fk.
     */
    private static final String PERSON_TABLE_CREATE =
        "CREATE TABLE " + PERSON_TABLE + " ("
            + KEY_ID + " INTEGER PRIMARY KEY, "
            + KEY_SHORT_TITLE + " TEXT, "
            + KEY_PHONE + " TEXT, "
            + KEY_DIVISION + " TEXT, "
            + KEY_EMAIL + " TEXT, "
            + KEY_DESCRIPTION + " TEXT, "
            + KEY_NAME + " TEXT, "
            + KEY_SUBTITLE + " TEXT, "   
            + KEY_POSITION + " TEXT, "
            + KEY_WEB_URL + " TEXT, "
            + KEY_IMAGE_URL + " TEXT, "
            + KEY_IMAGE_DATA + " TEXT, "
            + KEY_ITEM_FK + " INTEGER)";
    
    /**
     * _id is declared INTEGER without PRIMARY KEY, so it is not the rowid, has no index and allows
     * duplicates; the same _id may appear once per item_fk.
     */
    private static final String CATEGORY_TABLE_CREATE =
        "CREATE TABLE " + CATEGORY_TABLE + " ("
            + KEY_ID + " INTEGER, "
            + KEY_POSITION + " TEXT, "
            + KEY_TITLE + " TEXT, "
            + KEY_DESCRIPTION + " TEXT, "
            + KEY_SUBTITLE + " TEXT, "
            + KEY_IMAGE_URL + " TEXT, "
            + KEY_IMAGE_DATA + " TEXT, "
            + KEY_PROMOTED + " TEXT, "
            + KEY_ITEM_FK + " INTEGER)";
    
    /**
     * Has no _id column at all, so a cursor over it lacks the _id that CursorAdapter expects
     * unless a query aliases one.
     */
    private static final String LATEST_UPDATE_TABLE_CREATE =
        "CREATE TABLE " + LATEST_UPDATE_TABLE + " ("       
            + KEY_LATEST_UPDATE + " TEXT, "
            + KEY_EVENT_FK + " INTEGER)";
    
    
    /**
     * A link table with no primary key: _id and rel_id are plain integers, so the same pair can be
     * stored more than once and duplicates are not rejected.
     */
    private static final String ITEM_LINK_TABLE_CREATE =
        "CREATE TABLE " + ITEM_LINK_TABLE + " ("
            + KEY_ID + " INTEGER, "
            + KEY_REL_ID + " INTEGER, "
            + KEY_EVENT_FK + " INTEGER)";
    

       /**
        * FTS3 ignores the declared column types, so fts_id and every other column are stored and
        * indexed as full text, image_data included; the table also has a hidden rowid (docid) that
        * getResult matches on and that SELECT * does not return.
        */
       private static final String FTS3_TABLE_CREATE = "CREATE VIRTUAL TABLE "
                + FTS3_VIRTUAL_TABLE + " USING fts3 (" +
                        KEY_ID_FTS + " INTEGER," +
                        " " + KEY_SEARCH_TEXT + " TEXT," +
                        " " + KEY_TITLE + " TEXT," +
                        " " + KEY_MODULE + " TEXT," +
                        " " + KEY_EVENT_ID + " TEXT," +
                        " " + KEY_SUBTITLE + " TEXT," +
                        " " + KEY_DATE + " TEXT," +
                        " " + KEY_CONTENT + " TEXT," +
                      " " + KEY_IMAGE_DATA + " TEXT)";
       
       /**
        * The only statement with IF NOT EXISTS; in both shown paths, first creation and onUpgrade,
        * the table has just been dropped or never existed, so the clause never skips creation
        * there.
        */
       private static final String FAVORITES_TABLE_CREATE = 
               
           "CREATE TABLE IF NOT EXISTS " + FAVORITES_TABLE + " ("
                + KEY_EVENT_ID + " INTEGER, "
                + KEY_ITEM_ID + " INTEGER, "
                + KEY_MODULE_FK + " INTEGER, "
                + KEY_TIMESTAMP + " TEXT);";
       
       
       /**
        * AUTOINCREMENT makes SQLite hand out strictly increasing _id values that are never reused
        * after a delete; each row maps one group_fk to one item_fk.
        */
       private static final String GROUP_ITEM_MAP_TABLE_CREATE =
           "CREATE TABLE " + GROUP_ITEM_MAP_TABLE + " ("
               + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
               + KEY_GROUP_FK + " INTEGER, "
               + KEY_ITEM_FK + " INTEGER)"; 
       
       /**
        * Attachment metadata only; filesize is TEXT, so size comparisons are string comparisons
        * ("900" sorts after "1200").
        */
       private static final String ATTACHMENT_TABLE_CREATE =
           "CREATE TABLE " + ATTACHMENT_TABLE + " ("
               + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
               + KEY_UUID + " TEXT, "
               + KEY_TITLE + " TEXT, "
               + KEY_MIMETYPE + " TEXT, "
               + KEY_FILESIZE+ " TEXT, "
               + KEY_URL+ " TEXT)";       
       
       /**
        * Join table between items and attachments; nothing prevents the same item_fk and
        * attachment_fk pair from being inserted twice.
        */
       private static final String ATTACHMENT_ITEM_MAP_TABLE_CREATE =
           "CREATE TABLE " + ATTACHMENT_ITEM_MAP_TABLE + " ("
               + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
               + KEY_ITEM_FK + " INTEGER, "
               + KEY_ATTACHMENT_FK + " INTEGER)";  
       
       /**
        * open_internal is stored as text, so whatever flag it holds is compared as text, not as a
        * boolean.
        */
       private static final String EXTERNAL_LINK_TABLE_CREATE =
           "CREATE TABLE " + EXTERNAL_LINK_TABLE + " ("
               + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
               + KEY_UUID + " TEXT, "
               + KEY_NAME + " TEXT, "
               + KEY_URL+ " TEXT, "
               + KEY_OPEN_INTERNAL + " TEXT)";
       
       /**
        * Join table between items and external links, built the same way as attachment_item_map.
        */
       private static final String EXTERNAL_LINK_ITEM_MAP_TABLE_CREATE =
           "CREATE TABLE " + EXTERNAL_LINK_ITEM_MAP_TABLE + " ("
               + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
               + KEY_ITEM_FK + " INTEGER, "
               + KEY_EXTERNAL_LINK_FK + " INTEGER)";  
               
    /**
     * Constructor
     *
     * @param context
     */
    public EventDatabase(Context context) {
        // Passing null as the CursorFactory gives the default cursors; the file is not opened or
        // created here but on the first getReadableDatabase or getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * SQLiteOpenHelper calls this only when the file has no stored version, inside a transaction,
     * and records DATABASE_VERSION only if it returns normally; if any statement throws, the whole
     * schema is rolled back.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Keeps the handle in the field, which is the only place the field is written.
        mDatabase = db;
        // No foreign key constraints exist, so the order of these CREATE statements does not
        // matter; every table here must also appear in onUpgrade's drop list or an upgrade would
        // fail with "table already exists".
        mDatabase.execSQL(EVENT_LIST_TABLE_CREATE);
        mDatabase.execSQL(EVENT_TABLE_CREATE);
        mDatabase.execSQL(MODULE_TABLE_CREATE);
        mDatabase.execSQL(GROUP_TABLE_CREATE);
        mDatabase.execSQL(EVENT_ITEM_TABLE_CREATE);
        mDatabase.execSQL(CONTENT_ITEM_TABLE_CREATE);
        mDatabase.execSQL(PARTY_ITEM_TABLE_CREATE);
        mDatabase.execSQL(REFERENT_ITEM_TABLE_CREATE);
        mDatabase.execSQL(ROUTE_ITEM_TABLE_CREATE);
        mDatabase.execSQL(MAP_ITEM_TABLE_CREATE);
        mDatabase.execSQL(NEWS_ITEM_TABLE_CREATE);
        mDatabase.execSQL(MEDIA_ITEM_TABLE_CREATE);
        mDatabase.execSQL(AD_ITEM_TABLE_CREATE);
        mDatabase.execSQL(MAP_COORDINATE_TABLE_CREATE);
        mDatabase.execSQL(ADDRESS_TABLE_CREATE);
        mDatabase.execSQL(PERSON_TABLE_CREATE);
        mDatabase.execSQL(CATEGORY_TABLE_CREATE);
        mDatabase.execSQL(ITEM_LINK_TABLE_CREATE);
        mDatabase.execSQL(LATEST_UPDATE_TABLE_CREATE);
        // Creating a virtual table needs the fts3 module to be compiled into SQLite; if it is
        // missing this statement throws and the whole onCreate transaction rolls back.
        mDatabase.execSQL(FTS3_TABLE_CREATE);
        mDatabase.execSQL(FAVORITES_TABLE_CREATE);
        mDatabase.execSQL(GROUP_ITEM_MAP_TABLE_CREATE);
        mDatabase.execSQL(ATTACHMENT_TABLE_CREATE);
        mDatabase.execSQL(ATTACHMENT_ITEM_MAP_TABLE_CREATE);
        mDatabase.execSQL(EXTERNAL_LINK_TABLE_CREATE);
        mDatabase.execSQL(EXTERNAL_LINK_ITEM_MAP_TABLE_CREATE);
    }

    /**
     * Any upgrade, whatever the gap, goes the same way: for example oldVersion 34 and newVersion
     * 35 drops all 26 tables and recreates them empty, so cached content and favorites are both
     * lost and must be written again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Logged at warning level because the following statements delete all rows.
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + EVENT_LIST_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + EVENT_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + GROUP_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + MODULE_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + EVENT_ITEM_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + CONTENT_ITEM_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + PARTY_ITEM_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + REFERENT_ITEM_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + ROUTE_ITEM_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + MAP_ITEM_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + NEWS_ITEM_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + MEDIA_ITEM_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + AD_ITEM_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + MAP_COORDINATE_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + ADDRESS_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + PERSON_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + CATEGORY_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + ITEM_LINK_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + LATEST_UPDATE_TABLE);
        // DROP TABLE works on the FTS3 virtual table too and also removes its hidden shadow
        // tables.
        db.execSQL("DROP TABLE IF EXISTS " + FTS3_VIRTUAL_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + FAVORITES_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + GROUP_ITEM_MAP_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + ATTACHMENT_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + ATTACHMENT_ITEM_MAP_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + EXTERNAL_LINK_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + EXTERNAL_LINK_ITEM_MAP_TABLE);
        // Rebuilds the schema inside the same upgrade transaction, so a failure here also undoes
        // the drops above.
        onCreate(db);
    }

    /**
     * Returns a Cursor positioned at the row specified by rowId
     *
     * @param rowId id of the row to retrieve
     * @param columns The columns to include, if null then all are included
     * @return Cursor positioned to the matching row, or null if not found.
     */
     public Cursor getResult(String rowId, String[] columns, SQLiteDatabase db) {
         // rowid in an FTS3 table is the docid assigned on insert; the ? placeholder is filled
         // from selectionArgs, so the text of rowId is never parsed as SQL.
         String selection = "rowid = ?";
         String[] selectionArgs = {rowId};
         // Example: rowId "5" is bound as text, rowid's integer affinity turns it into 5, and
         // query returns a cursor on that row or null when no row has docid 5.
         return query(selection, selectionArgs, columns, db);

     }

     /**
      * Runs a SELECT on the FTS3 table with the given filter and no grouping, having or ordering,
      * and turns an empty result into null so callers only test for null. A non-null result is
      * left open and positioned on its first row, and the caller must close it. Passing null for
      * columns selects every declared column but not the rowid, which must be named in columns if
      * it is needed.
      */
     private Cursor query(String selection, String[] selectionArgs, String[] columns, SQLiteDatabase db) {
     SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
     // Restricts the builder to the full-text table; no joins or projection map are set, so column
     // names pass through unchanged.
     builder.setTables(FTS3_VIRTUAL_TABLE);
     // Uses the database handle passed in rather than getReadableDatabase, so the caller decides
     // which connection is read and keeps it open while the cursor is used.
     Cursor cursor = builder.query(db,
     columns, selection, selectionArgs, null, null, null);
     // Guard for a null cursor from the builder, passed through as null.
     if (cursor == null) {
         return null;
     } else if (!cursor.moveToFirst()) {
         // An empty result is closed here to release its cursor window, since the caller receives
         // null and has nothing to close.
         cursor.close();
         return null;
     }
         // Already moved to the first row by moveToFirst above, so the caller can read columns
         // without moving it first.
         return cursor;
     }

}
