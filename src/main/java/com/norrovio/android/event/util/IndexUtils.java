package com.norrovio.android.event.util;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.os.AsyncTaskCompat;
import android.util.Log;

import com.norrovio.android.event.eventprovider.EventProvider;
import com.norrovio.android.event.model.Group;
import com.norrovio.android.event.model.Item;
import com.norrovio.android.event.model.Module;
import com.norrovio.android.event.model.NewsItem;
import com.norrovio.android.rssparser.dao.RssDao;
import com.norrovio.android.rssparser.model.RssFeed;
import com.norrovio.android.rssparser.model.RssItem;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides Indexing utility for the search provider.
 */
public class IndexUtils {
    private static final String TAG = "IndexUtils";

    /***
     * A utility class method to index Items for search. Launches the
     * {@link com.norrovio.android.event.util.IndexUtils.IndexTask} to index all data in the current fair.
     *
     * @param context A Context object
     */
    public static void createNewIndex(Context context, int fairId) {
        // The context stays in the task until onPostExecute. executeParallel starts the task
        // without waiting behind other AsyncTasks queued on the serial executor. The fair id
        // arrives as params[0].
        IndexTask task = new IndexTask();
        task.setContext(context);
        AsyncTaskCompat.executeParallel(task, fairId);
    }

    /***
     * Applies the batch once it has grown to 1000 operations and starts a new one.
     *
     * @param resolver       A reference to the content resolver
     * @param batchOperation batch operation on the content resolver
     * @return <code>ArrayList</code> instance of operations to be queued
     */
    private static ArrayList<ContentProviderOperation> checkBatchSize(
            ContentResolver resolver, ArrayList<ContentProviderOperation> batchOperation) {

        // A null list passes through unchanged.
        if (batchOperation == null) {
            return batchOperation;
        }

        // apply the batch once it reaches 1000 operations
        if (batchOperation.size() >= 1000) {
            // The batch is applied only at 1000 or more operations. This is checked once per
            // module, so a batch can exceed 1000 by up to one module's items. On failure the error
            // is logged and the operations are discarded. A fresh list is returned either way.
            if (batchOperation != null && batchOperation.size() > 0) {
                try {
                    resolver.applyBatch(EventProvider.AUTHORITY, batchOperation);
                } catch (Exception e) {
                    Log.e(TAG, "Exception encountered while running service: "
                            + e);
                    e.printStackTrace();
                }

                // reinitialize now
                batchOperation = new ArrayList<ContentProviderOperation>();

            }
        }
        return batchOperation;
    }

    /**
     * Only appends operations to the caller's list. Nothing is applied here.
     */
    private static void indexItems(ArrayList<? extends Item> items, long moduleId, long fairId, ArrayList<ContentProviderOperation> batchOperation) {
        for (Item item : items) {
            // skip rssItems - will be processed later
            if (item instanceof NewsItem) {
                // News items whose short title is exactly "RSS" are skipped, because
                // indexRssNewsItems indexes RSS content from the feed cache.
                String shortTitle = item.getShortTitle();
                if (!EventTextUtils.isEmpty(shortTitle) && shortTitle.equals("RSS")) {
                    continue;
                }
            }

            // concat
            StringBuilder builder = new StringBuilder();
            String temp = item.getTitle();
            if (!EventTextUtils.isEmpty(temp)) {
                builder.append(temp + " ");
            }
            temp = item.getContent();
            if (!EventTextUtils.isEmpty(temp)) {
                builder.append(temp + " ");
            }
            temp = item.getShortTitle();
            if (!EventTextUtils.isEmpty(temp)) {
                builder.append(temp + " ");
            }
            temp = item.getDescription();
            if (!EventTextUtils.isEmpty(temp)) {
                builder.append(temp + " ");
            }
            temp = item.getExhibitionStand();
            if (!EventTextUtils.isEmpty(temp)) {
                builder.append(temp + " ");
            }
            temp = item.getSubtitle();
            if (!EventTextUtils.isEmpty(temp)) {
                builder.append(temp);
            }

            // fts_id holds the plain item id. RSS rows use the "RSS_" prefix, which keeps the two
            // sources apart.
            ContentProviderOperation.Builder operationBuilder = ContentProviderOperation
                    .newInsert(EventProvider.FTS3_URI).withValue("fts_id",
                            "" + item.getId())
                    .withValue("title", item.getTitle())
                    .withValue("search_text", builder.toString())
                    .withValue("module", "" + moduleId)
                    .withValue("event_id", "" + fairId);
            batchOperation.add(operationBuilder.build());
        }
    }

    /**
     * Tags are looked up with the pattern fairId + "%", e.g. fair 7 gives "7%". All RSS operations
     * go into one batch that is applied once, whatever its size.
     */
    private static void indexRssNewsItems(ContentResolver resolver, Context context, int moduleId, int fairId) {
        RssDao dao = new RssDao(context);
        List<String> tags = dao.getAllTagsFromDatabase(fairId + "%");
        ArrayList<ContentProviderOperation> batchOperation = new ArrayList<ContentProviderOperation>();
        for (String tag : tags) {
            // load all rssItems
            RssFeed feed = dao.loadFromDatabase(tag);

            for (RssItem item : feed.getAllItems()) {
                StringBuilder builder = new StringBuilder();
                String temp = item.getTitle();
                if (!EventTextUtils.isEmpty(temp)) {
                    builder.append(temp + " ");
                }
                temp = item.getContent();
                if (!EventTextUtils.isEmpty(temp)) {
                    builder.append(temp + " ");
                }
                temp = item.getDescription();
                if (!EventTextUtils.isEmpty(temp)) {
                    builder.append(temp + " ");
                }
                temp = item.getLink();
                if (!EventTextUtils.isEmpty(temp)) {
                    builder.append(temp + " ");
                }
                temp = item.getPubdate();
                if (!EventTextUtils.isEmpty(temp)) {
                    builder.append(temp + " ");
                }
                temp = item.getSummary();
                if (!EventTextUtils.isEmpty(temp)) {
                    builder.append(temp);
                }

                // Unlike item rows, RSS rows also store subtitle, date, content and image, so a
                // result can be shown without reading the feed again.
                ContentProviderOperation.Builder operationBuilder = ContentProviderOperation
                        .newInsert(EventProvider.FTS3_URI).withValue("fts_id",
                                "RSS_" + item.getPrivateId())
                        .withValue("title", item.getTitle())
                        .withValue("search_text", builder.toString())
                        .withValue("module", "" + moduleId)
                        .withValue("event_id", "" + fairId)
                        .withValue("subtitle", item.getSummary())
                        .withValue("date", item.getPubdate())
                        .withValue("content", item.getDescription())
                        .withValue("image_data", item.getImage());
                batchOperation.add(operationBuilder.build());
            }
        }
        try {
            resolver.applyBatch(EventProvider.AUTHORITY,
                    batchOperation);
        } catch (Exception e) {
            Log.e(TAG, "Exception encountered while running service: "
                    + e);
            e.printStackTrace();
        }
    }

    /***
     * <code>IndexTask</code> indexes all content items in the database
     * allowing it to be searched.
     */
    private static class IndexTask extends AsyncTask<Integer, Void, Void> {

        private Context mContext;

        public void setContext(Context context) {
            mContext = context;
        }

        @Override
        protected Void doInBackground(Integer... params) {
            int fairId = params[0];
            if (mContext != null) {
                ArrayList<ContentProviderOperation> batchOperation = new ArrayList<ContentProviderOperation>();

                // Clearing the index and rebuilding it must happen in this order, or old and new
                // rows would mix.
                ContentResolver resolver = mContext.getContentResolver();

                // clean up search first
                resolver.delete(EventProvider.FTS3_URI, null, null);

                // Stays -1 when no group of this fair has RSS news items. It is passed on
                // unchanged in that case.
                int rssItemModuleId = -1;
                DatabaseAccessUtil dau = new DatabaseAccessUtil(resolver);
                ArrayList<Module> modules = dau.getModulesByEventId("" + fairId);

                if (modules != null && modules.size() > 0) {
                    for (Module module : modules) {
                        ArrayList<Group> groups = dau.getGroupsByModuleId("" + module.getId());
                        if (groups != null && groups.size() > 0) {
                            for (Group group : groups) {
                                ArrayList<? extends Item> items = dau.getItemsByGroupId("" + group.getId(), null);
                                ArrayList<NewsItem> rssItems = dau.getRssNewsItemsByGroupId("" + group.getId());
                                // get rss moduleId for future reference
                                if (rssItemModuleId == -1 && rssItems != null && rssItems.size() > 0) {
                                    // The id of the first module with RSS items, as item rows use.
                                    rssItemModuleId = (int) module.getId();
                                }
                                if (items != null && items.size() > 0) {
                                    indexItems(items, module.getId(), fairId, batchOperation);
                                }
                            }
                        }
                        // Checked after each module, so operations collect across the groups of
                        // one module.
                        batchOperation = checkBatchSize(resolver, batchOperation);
                    }
                }

                // Applies the remainder that stayed below the 1000 threshold.
                if (batchOperation != null && batchOperation.size() > 0) {
                    try {
                        resolver.applyBatch(EventProvider.AUTHORITY,
                                batchOperation);
                    } catch (Exception e) {
                        Log.e(TAG, "Exception encountered while running service: "
                                + e);
                        e.printStackTrace();
                    }
                }

                // index rssNewsItems from rssCache
                indexRssNewsItems(resolver, mContext, rssItemModuleId, fairId);

            }
            return null;
        }

        /**
         * Clears the context once the work is done, so the finished task no longer refers to it.
         */
        @Override
        protected void onPostExecute(Void result) {
            // done with the context here
            mContext = null;
        }

    }

}
