/*
 * Defines the SQLite schema for parsed feeds, their items and enclosures, and the media groups
 * with their thumbnails and content entries, and opens it through the platform's open helper. The
 * column-name constants and CREATE strings are public for other code to use, so renaming a
 * constant changes the schema and every query built from it. Rows are linked only by TEXT key
 * columns with no foreign-key constraints. Instead, three BEFORE DELETE triggers cascade removal
 * from feed to item, from item to enclosure and group, and from group to thumbnail and content.
 * Any upgrade drops every table and rebuilds the schema empty.
 */
package com.norrovio.android.rssparser.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RssDatabase extends SQLiteOpenHelper {

	/**
	 * File name the helper opens or creates in the app's database directory; a different name
	 * means a separate, empty database.
	 */
	public static final String DATABASE_NAME = "rssparser.db";

	/**
	 * When the file on disk has a lower version, the helper calls onUpgrade, which discards all
	 * stored data, so raising this wipes every cached feed. A higher stored version reaches the
	 * helper's default onDowngrade, which throws.
	 */
	public static final int DATABASE_VERSION = 15;

	// =========================================================================
	// Tables
	// =========================================================================

	// TABLE - RSS_FEED
	public static final String RSS_FEED_TABLE = "rss_feed";
	public static final String RSS_FEED_DELETE_TRIGGER = "rss_feed_delete_trigger";
	public static final String KEY_TAG = "tag";
	public static final String KEY_TITLE = "title";
	public static final String KEY_PUBDATE = "pubdate";
	// TABLE - RSS_ITEM
	public static final String RSS_ITEM_TABLE = "rss_item";
	public static final String RSS_ITEM_DELETE_TRIGGER = "rss_item_delete_trigger";
	public static final String KEY_ID_ITEM = "item_id";
	public static final String KEY_DESCRIPTION = "description";
	public static final String KEY_CONTENT = "content";
	public static final String KEY_SUMMARY = "summary";
	public static final String KEY_SUBTITLE = "subtitle";
	public static final String KEY_LINK = "link";
	public static final String KEY_CATEGORY = "category";
	public static final String KEY_UPDATED = "updated";
	public static final String KEY_IMAGE = "image";
	public static final String KEY_PUBDATE_AS_TIMESTAMP = "pubdateAsTimestamp";
	/**
	 * Holds the owning feed's tag; the feed delete trigger matches items on it.
	 */
	public static final String KEY_FEED_FK = "feed_fk";
	// TABLE - RSS_ENCLOSURE
	public static final String RSS_ENCLOSURE_TABLE = "rss_enclosure";
	public static final String KEY_ID_ENCLOSURE = "enclosure_id";
	public static final String KEY_URL = "url";
	public static final String KEY_LENGTH = "length";
	public static final String KEY_TYPE = "type";
	/**
	 * Same column name as KEY_ID_ITEM, so in rss_enclosure and rss_group this column points back
	 * to rss_item.item_id, and the item trigger deletes by it.
	 */
	public static final String KEY_ITEM_FK = "item_id";
	// TABLE - RSS_GROUP
	public static final String RSS_GROUP_TABLE = "rss_group";
	public static final String RSS_GROUP_DELETE_TRIGGER = "rss_group_delete_trigger";
	public static final String KEY_ID_GROUP = "group_id";
	public static final String KEY_KEYWORDS = "keywords";
	public static final String KEY_PLAYER = "player";
	public static final String KEY_DURATION = "duration";
	/**
	 * Same name as KEY_ID_GROUP: in rss_group it is the primary key, and in rss_thumbnail and
	 * rss_content it points back to that group.
	 */
	public static final String KEY_GROUP_FK = "group_id";
	// TABLE - RSS_THUMBNAIL
	public static final String RSS_THUMBNAIL_TABLE = "rss_thumbnail";
	public static final String KEY_ID_THUMBNAIL = "thumbnail_id";
	public static final String KEY_HEIGHT = "height";
	public static final String KEY_WIDTH = "width";
	public static final String KEY_TIME = "time";

	// TABLE - RSS_CONTENT
	public static final String RSS_CONTENT_TABLE = "rss_content";
	public static final String KEY_ID_CONTENT = "content_id";
	public static final String KEY_EXPRESSION = "expression";
	public static final String KEY_ISDEFAULT = "isdefault";
	public static final String KEY_MEDIUM = "medium";
	public static final String KEY_FORMAT = "format";

	// =========================================================================
	// Create Statements
	// =========================================================================

	// CREATE TABLES
	public static final String RSS_FEED_TABLE_CREATE = "CREATE TABLE "
			+ RSS_FEED_TABLE + " (" + KEY_TAG + " TEXT PRIMARY KEY, "
			+ KEY_TITLE + " TEXT, " + KEY_PUBDATE + " TEXT)";

	/**
	 * Every column, the timestamp included, is declared TEXT, so SQLite stores values with text
	 * affinity and sorting on them compares text.
	 */
	public static final String RSS_ITEM_TABLE_CREATE = "CREATE TABLE "
			+ RSS_ITEM_TABLE + " (" + KEY_ID_ITEM + " TEXT PRIMARY KEY,"
			+ KEY_TITLE + " TEXT, " + KEY_DESCRIPTION + " TEXT, " + KEY_CONTENT
			+ " TEXT, " + KEY_SUMMARY + " TEXT, " + KEY_SUBTITLE + " TEXT, "
			+ KEY_LINK + " TEXT, " + KEY_CATEGORY + " TEXT, " + KEY_UPDATED
			+ " TEXT, " + KEY_IMAGE + " TEXT, " + KEY_PUBDATE + " TEXT, "
			+ KEY_PUBDATE_AS_TIMESTAMP + " TEXT, " + KEY_FEED_FK + " TEXT)";

	/**
	 * The key pairs the enclosure id with the item id, so one enclosure id may occur once per
	 * item; inserting the same pair again fails under the default conflict handling.
	 */
	public static final String RSS_ENCLOSURE_TABLE_CREATE = "CREATE TABLE "
			+ RSS_ENCLOSURE_TABLE + " (" + KEY_ID_ENCLOSURE + " TEXT,"
			+ KEY_URL + " TEXT, " + KEY_LENGTH + " TEXT, " + KEY_TYPE
			+ " TEXT, " + KEY_ITEM_FK + " TEXT, " + "PRIMARY KEY ("
			+ KEY_ID_ENCLOSURE + ", " + KEY_ITEM_FK + "))";

	/**
	 * The primary key is group_id alone, so a group id can occur only once across all items.
	 */
	public static final String RSS_GROUP_TABLE_CREATE = "CREATE TABLE "
			+ RSS_GROUP_TABLE + " (" + KEY_ID_GROUP + " TEXT PRIMARY KEY,"
			+ KEY_CATEGORY + " TEXT, " + KEY_DESCRIPTION + " TEXT, "
			+ KEY_KEYWORDS + " TEXT, " + KEY_PLAYER + " TEXT, " + KEY_TITLE
			+ " TEXT, " + KEY_DURATION + " TEXT, " + KEY_ITEM_FK + " TEXT)";

	public static final String RSS_THUMBNAIL_TABLE_CREATE = "CREATE TABLE "
			+ RSS_THUMBNAIL_TABLE + " (" + KEY_ID_THUMBNAIL + " TEXT PRIMARY KEY,"
			+ KEY_HEIGHT + " TEXT, " + KEY_WIDTH + " TEXT, "
			+ KEY_URL + " TEXT, " + KEY_TIME + " TEXT, " + KEY_GROUP_FK
			+ " TEXT)";

	public static final String RSS_CONTENT_TABLE_CREATE = "CREATE TABLE "
			+ RSS_CONTENT_TABLE + " (" + KEY_ID_CONTENT
			+ " TEXT PRIMARY KEY," + KEY_DURATION + " TEXT, " + KEY_EXPRESSION
			+ " TEXT, " + KEY_ISDEFAULT + " TEXT, " + KEY_MEDIUM + " TEXT, "
			+ KEY_TYPE + " TEXT, " + KEY_URL + " TEXT, " + KEY_FORMAT
			+ " TEXT, " + KEY_GROUP_FK + " TEXT)";

	// CREATE TRIGGERS
	public static final String RSS_FEED_DELETE_TRIGGER_CREATE = "CREATE TRIGGER "
			+ RSS_FEED_DELETE_TRIGGER
			+ " BEFORE DELETE ON "
			+ RSS_FEED_TABLE
			+ " FOR EACH ROW BEGIN "
			+ "DELETE FROM "
			+ RSS_ITEM_TABLE
			+ " WHERE " + KEY_FEED_FK + " = OLD." + KEY_TAG + "; END";

	/**
	 * Removes an item's enclosures and media groups before the item row itself. The group delete
	 * in turn fires the group trigger, so thumbnails and content go too.
	 */
	public static final String RSS_ITEM_DELETE_TRIGGER_CREATE = "CREATE TRIGGER "
			+ RSS_ITEM_DELETE_TRIGGER
			+ " BEFORE DELETE ON "
			+ RSS_ITEM_TABLE
			+ " FOR EACH ROW BEGIN "
			+ "DELETE FROM "
			+ RSS_ENCLOSURE_TABLE
			+ " WHERE "
			+ KEY_ITEM_FK
			+ " = OLD."
			+ KEY_ID_ITEM
			+ "; "
			+ "DELETE FROM "
			+ RSS_GROUP_TABLE
			+ " WHERE "
			+ KEY_ITEM_FK + " = OLD." + KEY_ID_ITEM + "; END";

	/**
	 * Last link of the cascade: deleting a group, directly or through the item trigger, removes
	 * the thumbnail and content rows whose group_id matches.
	 */
	public static final String RSS_GROUP_DELETE_TRIGGER_CREATE = "CREATE TRIGGER "
			+ RSS_GROUP_DELETE_TRIGGER
			+ " BEFORE DELETE ON "
			+ RSS_GROUP_TABLE
			+ " FOR EACH ROW BEGIN "
			+ "DELETE FROM "
			+ RSS_THUMBNAIL_TABLE
			+ " WHERE "
			+ KEY_GROUP_FK
			+ " = OLD."
			+ KEY_ID_GROUP
			+ "; "
			+ "DELETE FROM "
			+ RSS_CONTENT_TABLE
			+ " WHERE "
			+ KEY_GROUP_FK + " = OLD." + KEY_ID_GROUP + "; END";



	// =========================================================================
	// Constructor + Overrides
	// =========================================================================

	public RssDatabase(Context context) {
		// A null factory selects the default cursor. The file is opened on the first
		// getReadableDatabase or getWritableDatabase call, which is when onCreate or onUpgrade
		// runs.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Tables come before the triggers because each CREATE TRIGGER must name an existing table
		// in its ON clause.
		db.execSQL(RSS_FEED_TABLE_CREATE);
		db.execSQL(RSS_ITEM_TABLE_CREATE);
		db.execSQL(RSS_ENCLOSURE_TABLE_CREATE);
		// MEDIA TABLES
		db.execSQL(RSS_GROUP_TABLE_CREATE);
		db.execSQL(RSS_THUMBNAIL_TABLE_CREATE);
		db.execSQL(RSS_CONTENT_TABLE_CREATE);
		// DELETE TRIGGERS
		db.execSQL(RSS_FEED_DELETE_TRIGGER_CREATE);
		db.execSQL(RSS_ITEM_DELETE_TRIGGER_CREATE);
		// GROUP TRIGGERS
		db.execSQL(RSS_GROUP_DELETE_TRIGGER_CREATE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Both version numbers are ignored: every upgrade drops all six tables and their data. IF
		// EXISTS keeps the step from failing when a table is absent.
		db.execSQL("DROP TABLE IF EXISTS " + RSS_FEED_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + RSS_ITEM_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + RSS_ENCLOSURE_TABLE);
		// MEDIA TABLES
		db.execSQL("DROP TABLE IF EXISTS " + RSS_GROUP_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + RSS_THUMBNAIL_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + RSS_CONTENT_TABLE);
		// DELETE TRIGGERS
		db.execSQL("DROP TRIGGER IF EXISTS " + RSS_FEED_DELETE_TRIGGER);
		// SQLite drops a table's triggers along with the table, so by this point these usually
		// find nothing, and IF EXISTS turns that into a no-op.
		db.execSQL("DROP TRIGGER IF EXISTS " + RSS_ITEM_DELETE_TRIGGER);
		// GROUP TRIGGERS
		db.execSQL("DROP TRIGGER IF EXISTS " + RSS_GROUP_DELETE_TRIGGER);
		// Rebuilds tables, then triggers, in the same order as a fresh install.
		onCreate(db);
	}

}
