package com.norrovio.android.event.sync;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.norrovio.android.event.R;
import com.norrovio.android.event.eventprovider.EventProvider;
import com.norrovio.android.event.model.AdItem;
import com.norrovio.android.event.model.Address;
import com.norrovio.android.event.model.Attachment;
import com.norrovio.android.event.model.Category;
import com.norrovio.android.event.model.ContentItem;
import com.norrovio.android.event.model.Event;
import com.norrovio.android.event.model.EventData;
import com.norrovio.android.event.model.EventItem;
import com.norrovio.android.event.model.ExternalLink;
import com.norrovio.android.event.model.Group;
import com.norrovio.android.event.model.Item;
import com.norrovio.android.event.model.ItemLink;
import com.norrovio.android.event.model.MapCoordinate;
import com.norrovio.android.event.model.MapItem;
import com.norrovio.android.event.model.MediaItem;
import com.norrovio.android.event.model.NewsItem;
import com.norrovio.android.event.model.PartyItem;
import com.norrovio.android.event.model.Person;
import com.norrovio.android.event.model.ReferentItem;
import com.norrovio.android.event.model.RouteItem;
import com.norrovio.android.event.util.AProgressReport;
import com.norrovio.android.event.util.IProgressReport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Utility class, responsible for updating the local event database with the
 * received event data
 */
public class DatabaseUpdater {
    /**
     * All methods are static. Rows are upserted by first querying the provider by key and then
     * queuing an update or an insert. The lookup reads only rows already applied, never operations
     * still waiting in a batch.
     */
    private static final String TAG = "DatabaseUpdater";
    private final static String MEDIA_SUB_DIRECTORY = "media";

    //database URIs
    private static final Uri eventListURL = EventProvider.EVENT_LIST_URI;
    private static final Uri eventURL = EventProvider.EVENT_URI;
    private static final Uri moduleURL = EventProvider.MODULE_URI;
    private static final Uri groupURL = EventProvider.GROUP_URI;
    private static final Uri eventItemURL = EventProvider.EVENTITEM_URI;
    private static final Uri contentItemURL = EventProvider.CONTENTITEM_URI;
    private static final Uri partyItemURL = EventProvider.PARTYITEM_URI;
    private static final Uri referentItemURL = EventProvider.REFERENTITEM_URI;
    private static final Uri routeItemURL = EventProvider.ROUTEITEM_URI;
    private static final Uri mapItemURL = EventProvider.MAPITEM_URI;
    private static final Uri newsItemURL = EventProvider.NEWSITEM_URI;
    private static final Uri mediaItemURL = EventProvider.MEDIAITEM_URI;
    private static final Uri adItemURL = EventProvider.ADITEM_URI;
    private static final Uri personURL = EventProvider.PERSON_URI;
    private static final Uri mapCoordinateURL = EventProvider.MAPCOORDINATE_URI;
    private static final Uri addressURL = EventProvider.ADDRESS_URI;
    private static final Uri categoryURL = EventProvider.CATEGORY_URI;
    private static final Uri itemLinkURL = EventProvider.ITEM_LINK_URI;
    private static final Uri groupItemMapURL = EventProvider.GROUP_ITEM_MAP_URI;
    private static final Uri attachmentURL = EventProvider.ATTACHMENT_URI;
    private static final Uri externalLinkURL = EventProvider.EXTERNAL_LINK_URI;
    private static final Uri attachmentItemMapURL = EventProvider.ATTACHMENT_ITEM_MAP_URI;
    private static final Uri externalLinkItemMapURL = EventProvider.EXTERNAL_LINK_ITEM_MAP_URI;
    private static final Uri favoritesURL = EventProvider.FAVORITES_URI;

    /**
     * Updates the event provider with the provided list of events.
     * Events marked as deleted are removed from the provider together
     * with their favorites.
     *
     * @param context  context for retrieving the ContentResolver
     * @param eventTO  list of event data
     * @param selLocale locale of the data (not used)
     * @throws Exception if saving the event data fails
     */
    public static void updateEventList(Context context, List<Event> eventTO, Locale selLocale) throws Exception {
        ContentResolver cr = context.getContentResolver();
        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();

        // A null or empty list leaves the provider untouched.
        if (eventTO != null && eventTO.size() > 0) {
            Log.d(TAG, "Start database event list update process");
            for (Event event : eventTO) {
                updateEventListEntry(event, context, batch);
                // Checked after each event. Throwing before applyBatch discards every queued row
                // operation, but image files already stored or deleted for earlier events remain
                // as they are.
                if (isCanceled()) {
                    throw new InterruptedException("Sync process interrupted");
                }
            }
            // All events go through one batch, applied only after every event has been processed.
            cr.applyBatch(EventProvider.AUTHORITY, batch);
            Log.d(TAG, "Terminated database event list update process");
        } else {
            Log.i(TAG, "List of Events is emtpy, maybe no updates available");
        }
    }

    /**
     * Updates the event provider with the given event, its modules, groups,
     * items, item links, attachments and external links.
     * If the eventTO is set as deleted, the event entry is removed from the
     * provider.
     *
     * @param context  context for retrieving the ContentResolver
     * @param eventTO  new event data
     * @param pr       a progress report or null
     * @throws Exception if saving the event data fails
     */
    public static void updateEventData(Context context, EventData eventTO, AProgressReport pr) throws Exception {
        ContentResolver cr = context.getContentResolver();
        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();

        if (eventTO != null) {
            Log.d(TAG, "Start database event update process");
            // Narrows the upper bound to the 90 point of the current range while modules are
            // processed, then restores it. The reports of 90 and 100 therefore use the caller's
            // range, and the last ten points cover the applyBatch below.
            if (pr != null) {
                double currentMaxProgress = pr.getMaxProgress();
                pr.setMaxProgress(pr.scaleProgress(90.0));
                updateEvent(eventTO, context, batch, pr);
                pr.setMaxProgress(currentMaxProgress);
                reportProgress(pr, 90.0);
            } else {
                updateEvent(eventTO, context, batch, pr);
            }
            // Checked before applyBatch, so a canceled run leaves this batch unapplied: the event
            // row, item links, attachments and external links. Modules already written by
            // updateModule stay in the provider.
            if (isCanceled()) {
                throw new InterruptedException("Sync process interrupted");
            }
            reportProgress(pr, context.getString(R.string.current_task_saving));
            // Runs the queued operations in order: event row first, then item links, attachments
            // and external links with their mappings.
            cr.applyBatch(EventProvider.AUTHORITY, batch);
            reportProgress(pr, 100.0);
            Log.d(TAG, "Terminated database event update process");
        } else {
            Log.i(TAG, "No EventData, maybe no updates available");
        }
        // Sent even when eventTO is null.
        reportProgress(pr, context.getString(R.string.current_task_opening));
    }

    /**
     * Queues an upsert or delete of the event-list row. Unlike updateEvent, it also stores or
     * deletes the route map, logo and icon files in a directory named after the event id.
     */
    private static void updateEventListEntry(Event event, Context context, List<ContentProviderOperation> batch) {
        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        // The event id is both the row key and, as text, the image directory passed to ImageUtil.
        String eventRowID = Long.toString(event.getId());
        String selection;
        String[] selectionArgs;
        boolean isEventToDelete = event.isDeleted();

        long eventUUID = event.getId();

        if (!isEventToDelete) {
            //if event is not marked for deletion -> process event
            selection = "_id = ?";
            selectionArgs = new String[]{eventRowID};

            try {
                //check if event is already stored in the database
                c = cr.query(eventListURL, null, selection, selectionArgs, null);

                ContentProviderOperation.Builder eventListBuilder;
                if (c.moveToFirst()) {
                    //event already in db -> update event data
                    eventListBuilder = ContentProviderOperation.newUpdate(eventListURL)
                                                               .withSelection(selection, selectionArgs);
                } else {
                    //event not in db yet -> add new one
                    eventListBuilder = ContentProviderOperation.newInsert(eventListURL);
                }

                eventListBuilder.withValue("_id", event.getId());
                eventListBuilder.withValue("name", event.getName());
                eventListBuilder.withValue("description", event.getDescription());
                eventListBuilder.withValue("online_start", event.getOnlineStart());
                eventListBuilder.withValue("online_end", event.getOnlineEnd());
                eventListBuilder.withValue("event_start", event.getEventStart());
                eventListBuilder.withValue("event_end", event.getEventEnd());
                eventListBuilder.withValue("route_map_url", event.getRouteMapImageUrl());
                // List images are stored unconditionally; the per-event preload preference is only
                // read for item and category images.
                String routeMapData = ImageUtil.storeImage(event.getRouteMapImageUrl(), "" + eventUUID, context);
                eventListBuilder.withValue("route_map_data", routeMapData);
                eventListBuilder.withValue("logo_url", event.getLogoUrl());
                String logoData = ImageUtil.storeImage(event.getLogoUrl(), "" + eventUUID, context);
                eventListBuilder.withValue("logo_data", logoData);
                eventListBuilder.withValue("icon_url", event.getIconUrl());
                String iconData = ImageUtil.storeImage(event.getIconUrl(), "" + eventUUID, context);
                eventListBuilder.withValue("icon_data", iconData);
                eventListBuilder.withValue("title_font_color", event.getTitleFontColor());
                eventListBuilder.withValue("title_bg_color", event.getTitleBgColor());
                eventListBuilder.withValue("has_content", event.isHasContent());

                //add event to batch process
                batch.add(eventListBuilder.build());
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        } else {
            //if event is marked as deleted -> remove associated data
            selection = "_id = ?";
            // Deleting the event-list row also removes the favorites whose event_id matches. The
            // row under the event detail URI is not touched here.
            selectionArgs = new String[]{eventRowID};
            //remove event data
            batch.add(ContentProviderOperation.newDelete(eventListURL)
                                              .withSelection(selection, selectionArgs)
                                              .build());
            //remove favorites
            selection = "event_id = ?";
            selectionArgs = new String[]{eventRowID};
            batch.add(ContentProviderOperation.newDelete(favoritesURL)
                                              .withSelection(selection, selectionArgs)
                                              .build());

            //delete all images associated with event
            ImageUtil.deleteImage(event.getRouteMapImageUrl(), "" + eventUUID, context);
            // These file deletes run immediately, while the row deletes above run only when the
            // caller applies the batch.
            ImageUtil.deleteImage(event.getLogoUrl(), "" + eventUUID, context);
            ImageUtil.deleteImage(event.getIconUrl(), "" + eventUUID, context);
        }

    }

    /**
     * Queues the event row in batch, writes each module directly through updateModule, then queues
     * item links, attachments and external links. The min and max of pr are changed per module and
     * restored before the final report.
     */
    private static void updateEvent(EventData event, Context context,
                                    ArrayList<ContentProviderOperation> batch, AProgressReport pr) throws Exception {
        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        String eventRowID = Long.toString(event.getId());
        String selection;
        String[] selectionArgs;
        boolean isEventToDelete = event.isDeleted();

        long eventUUID = event.getId();

        // Even a deleted event falls through to its modules, item links, attachments and external
        // links below.
        if (!isEventToDelete) {
            //if event is not marked for deletion -> process event
            selection = "_id = ?";
            selectionArgs = new String[]{eventRowID};

            try {
                //check if event is already stored in the database
                c = cr.query(eventURL, null, selection, selectionArgs, null);

                ContentProviderOperation.Builder eventBuilder;
                if (c.moveToFirst()) {
                    //event already in db -> update event data
                    eventBuilder = ContentProviderOperation.newUpdate(eventURL)
                                                           .withSelection(selection, selectionArgs);
                } else {
                    //event not in db yet -> add new one
                    eventBuilder = ContentProviderOperation.newInsert(eventURL);
                }

                eventBuilder.withValue("_id", event.getId());
                eventBuilder.withValue("name", event.getName());
                eventBuilder.withValue("description", event.getDescription());
                // A missing update timestamp is stored as 0, not null.
                long updateTimestamp = (event.getUpdateTimestamp() == null) ? 0 : event.getUpdateTimestamp().getTime();
                eventBuilder.withValue("update_time_stamp", updateTimestamp);
                eventBuilder.withValue("online_start", event.getOnlineStart());
                eventBuilder.withValue("online_end", event.getOnlineEnd());
                eventBuilder.withValue("event_start", event.getEventStart());
                eventBuilder.withValue("event_end", event.getEventEnd());
                // Only the URLs are written here. The route map, logo and icon files are stored by
                // updateEventListEntry.
                eventBuilder.withValue("route_map_url", event.getRouteMapImageUrl());
                eventBuilder.withValue("logo_url", event.getLogoUrl());
                eventBuilder.withValue("icon_url", event.getIconUrl());
                eventBuilder.withValue("title_font_color", event.getTitleFontColor());
                eventBuilder.withValue("title_bg_color", event.getTitleBgColor());

                //add event to batch process
                batch.add(eventBuilder.build());
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        } else {
            //if event is marked as deleted -> remove associated data
            selection = "_id = ?";
            selectionArgs = new String[]{eventRowID};
            //remove event data
            batch.add(ContentProviderOperation.newDelete(eventURL)
                                              .withSelection(selection, selectionArgs)
                                              .build());
        }

        // The module list is dereferenced without a null check, as are the item link, attachment
        // and external link lists below. Only lists inside modules, groups and items are
        // null-checked.
        List<com.norrovio.android.event.model.Module> moduleList = event.getModules();
        double progressBase = 0;
        double progressStep = 0;
        double maxProgress = 0;
        double minProgress = 0;
        if (pr != null) {
            // Each module gets an equal slice of 90 points. For example, 3 modules give a step of
            // 30, and module 2 reports between scaleProgress(30) and scaleProgress(60). With no
            // modules this is Infinity, but the loop body never runs.
            progressStep = 90d / (double) moduleList.size();
            minProgress = pr.getMinProgress();
            maxProgress = pr.getMaxProgress();
        }
        int moduleCount = 0;
        for (com.norrovio.android.event.model.Module module : moduleList) {
            moduleCount++;
            if (pr != null) {
                // restrict the progress range to the slice of the current module
                pr.setMaxProgress(maxProgress);
                pr.setMinProgress(minProgress);
                progressBase = pr.scaleProgress(progressStep * (moduleCount - 1));
                double progress = pr.scaleProgress(progressStep * moduleCount);
                pr.setMaxProgress(progress);
                pr.setMinProgress(progressBase);
                // If the previous module ended with a report of 100, a report of 0 restarts the
                // new slice at its beginning.
                if (pr.getLastReportedProgress() == 100.0) {
                    pr.reportProgress(0.0);
                }
            }

            // The module is written to the provider inside this call, ahead of the event row
            // queued above in batch.
            updateModule(eventUUID, module, context, batch, pr);
            if (isCanceled()) {
                throw new InterruptedException("Sync process interrupted");
            }
        }

        // Restores the caller's range, so the final report of 100 refers to it.
        if (pr != null) {
            pr.setMinProgress(minProgress);
            pr.setMaxProgress(maxProgress);
        }
        // Item links, attachments and external links are queued after the event row, so applyBatch
        // runs them in that order.
        for (ItemLink item : event.getItemLinks()) {
            updateItemLink(eventUUID, item, context, batch);
            if (isCanceled()) {
                throw new InterruptedException("Sync process interrupted");
            }
        }
        List<Attachment> attachments = event.getAttachments();
        for (Attachment attachment : attachments) {
            updateAttachment(attachment, context, batch);
            if (isCanceled()) {
                throw new InterruptedException("Sync process interrupted");
            }
        }
        List<ExternalLink> externalLinks = event.getExternalLinks();
        for (ExternalLink el : externalLinks) {
            updateExternalLink(el, context, batch);
            if (isCanceled()) {
                throw new InterruptedException("Sync process interrupted");
            }
        }
        reportProgress(pr, 100.0);
    }

    /**
     * Upserts the attachment by uuid and maps it to its item. A deleted attachment loses this
     * item's mapping, and the attachment row is deleted too when no other mapping remains.
     */
    private static void updateAttachment(Attachment attachment, Context context,
                                         ArrayList<ContentProviderOperation> batch) {
        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        String uuid = attachment.getUuid();
        String selection;
        String[] selectionArgs;
        boolean isAttachmentToDelete = attachment.isDeleted();

        // The owning item's id as text, used only for the mapping delete.
        String itemfk = Long.toString(attachment.getItem_fk());

        if (!isAttachmentToDelete) {
            //if attachment is not marked for deletion -> process attachment
            selection = "uuid = ?";
            selectionArgs = new String[]{uuid};

            try {
                //check if attachment is already stored in the database
                c = cr.query(attachmentURL, null, selection, selectionArgs, null);

                ContentProviderOperation.Builder attachmentBuilder;
                if (c.moveToFirst()) {
                    //attachment already in db -> update attachment data
                    attachmentBuilder = ContentProviderOperation.newUpdate(attachmentURL)
                                                                .withSelection(selection, selectionArgs);
                } else {
                    //attachment not in db yet -> add new one
                    attachmentBuilder = ContentProviderOperation.newInsert(attachmentURL);
                }

                attachmentBuilder.withValue("uuid", attachment.getUuid());
                attachmentBuilder.withValue("title", attachment.getTitle());
                attachmentBuilder.withValue("url", attachment.getUrl());
                attachmentBuilder.withValue("mime_type", attachment.getMimeType());
                attachmentBuilder.withValue("filesize", attachment.getFilesize());

                //add attachment to batch process
                batch.add(attachmentBuilder.build());
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            // Adds the item mapping only when the provider has none for this item and uuid.
            updateAttachmentItemMap(attachment.getItem_fk(), attachment.getUuid(), context, batch);
        } else {
            //if attachment is marked as deleted -> remove association
            boolean deleteAttachment = deleteAttachmentItemMapping(itemfk, uuid, context, batch);
            //if this is the last reference to the attachment -> remove attachment as well
            if (deleteAttachment) {
                selection = "uuid = ?";
                selectionArgs = new String[]{uuid};
                batch.add(ContentProviderOperation.newDelete(attachmentURL)
                                                  .withSelection(selection, selectionArgs)
                                                  .build());
            }
        }
    }

    /**
     * Writes an external link once per item fk in its list, or, when it is deleted, removes each
     * item's mapping and possibly the link row.
     */
    private static void updateExternalLink(ExternalLink externalLink, Context context,
                                           ArrayList<ContentProviderOperation> batch) {
        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        String uuid = externalLink.getUuid();
        String selection;
        String[] selectionArgs;
        boolean isExLinkToDelete = externalLink.isDeleted();

        // A null item list skips the link entirely, so no row or mapping is written or deleted. An
        // empty list has the same effect.
        ArrayList<Long> items = externalLink.getItemFkList();

        if (items == null) {
            return;
        }

        for (Long item : items) {
            String itemfk = Long.toString(item.longValue());

            if (!isExLinkToDelete) {
                //if external link is not marked for deletion -> process external link
                selection = "uuid = ?";
                selectionArgs = new String[]{uuid};

                try {
                    //check if externalLink is already stored in the database
                    c = cr.query(externalLinkURL, null, selection, selectionArgs, null);

                    ContentProviderOperation.Builder externalLinkBuilder;
                    if (c.moveToFirst() || items.indexOf(item) > 0) {
                        //externalLink already in db or inserted for the first item -> update externalLink data
                        externalLinkBuilder = ContentProviderOperation.newUpdate(externalLinkURL)
                                                                      .withSelection(selection, selectionArgs);
                    } else {
                        //externalLink not in db yet -> add new one
                        externalLinkBuilder = ContentProviderOperation.newInsert(externalLinkURL);
                    }

                    externalLinkBuilder.withValue("uuid", externalLink.getUuid());
                    externalLinkBuilder.withValue("name", externalLink.getName());
                    externalLinkBuilder.withValue("url", externalLink.getUrl());
                    // Stored as the text "true" or "false".
                    externalLinkBuilder.withValue("open_internal", "" + externalLink.isOpenInternal());

                    //add external link to batch process
                    batch.add(externalLinkBuilder.build());
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
                updateExternalLinkItemMap(item, externalLink.getUuid(), context, batch);
            } else {
                //if external link is marked as deleted -> remove association
                boolean deleteExternalLink = deleteExternalLinkItemMapping(itemfk, uuid, context, batch);
                //if this is the last reference to the external link -> remove external link as well
                if (deleteExternalLink) {
                    selection = "uuid = ?";
                    selectionArgs = new String[]{uuid};
                    batch.add(ContentProviderOperation.newDelete(externalLinkURL)
                                                      .withSelection(selection, selectionArgs)
                                                      .build());
                }
            }
        }
    }

    /**
     * Upserts or deletes the module row, processes its groups, and applies the module's own batch
     * before returning.
     */
    private static void updateModule(long eventRowID,
                                     com.norrovio.android.event.model.Module module, Context context,
                                     ArrayList<ContentProviderOperation> batch, AProgressReport pr) throws Exception {
        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        // Each module gets its own batch, applied at the end of this call independently of the
        // caller's batch. Modules finished before a cancel or failure stay written.
        ArrayList<ContentProviderOperation> localBatch = new ArrayList<ContentProviderOperation>();
        String moduleRowID = Long.toString(module.getId());
        String selection;
        String[] selectionArgs;
        boolean isModuleToDelete = module.isDeleted();

        long moduleUUID = module.getId();
        String moduleLabel = module.getLabel();
        if (!isModuleToDelete) {
            //if module is not marked for deletion -> process module
            selection = "_id = ?";
            selectionArgs = new String[]{moduleRowID};

            try {
                //check if module is already stored in the database
                c = cr.query(moduleURL, null, selection, selectionArgs, null);

                ContentProviderOperation.Builder moduleBuilder;
                if (c.moveToFirst()) {
                    //module already in db -> update module data
                    moduleBuilder = ContentProviderOperation.newUpdate(moduleURL)
                                                            .withSelection(selection, selectionArgs);
                } else {
                    //module not in db yet -> add new one
                    moduleBuilder = ContentProviderOperation.newInsert(moduleURL);
                }

                moduleBuilder.withValue("_id", module.getId());
                moduleBuilder.withValue("position", module.getPosition());
                moduleBuilder.withValue("title", module.getTitle());
                moduleBuilder.withValue("description", module.getDescription());
                moduleBuilder.withValue("label", module.getLabel());

                // The event row this refers to is queued in the caller's batch and applied only
                // after all modules.
                moduleBuilder.withValue("event_fk", eventRowID);

                //add module to batch process
                localBatch.add(moduleBuilder.build());
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        } else {
            //if module is marked as deleted -> remove associated data
            selection = "_id = ?";
            selectionArgs = new String[]{moduleRowID};
            //remove module data
            localBatch.add(ContentProviderOperation.newDelete(moduleURL)
                                                   .withSelection(selection, selectionArgs)
                                                   .build());
        }

        // Groups are visited even when the module is marked deleted. Each updateGroup call writes
        // its group and item rows and applies them before returning, so they reach the provider
        // ahead of this module's row.
        List<Group> groups = module.getGroups();
        if (groups != null) {
            double progressBase = 0;
            // Worked numbers: 4 groups give a step of 25 and reports of 25, 50, 75 and 100, since
            // progressBase stays 0. An empty list gives Infinity here, but then the loop body
            // never runs.
            double progressStep = 100d / (double) groups.size();
            int groupCount = 0;
            for (Group group : groups) {
                groupCount++;
                // With several groups each finished group reports its share. A single group is
                // told to report per item instead.
                if (groups.size() > 1) {
                    // Top-level groups get 0 as their parent group id.
                    updateGroup(eventRowID, moduleUUID, moduleLabel, 0, group, context, pr, localBatch, false);
                    reportProgress(pr, progressBase + (groupCount * progressStep));
                } else {
                    updateGroup(eventRowID, moduleUUID, moduleLabel, 0, group, context, pr, localBatch, true);
                }
                if (isCanceled()) {
                    throw new InterruptedException("Sync process interrupted");
                }
            }
        }
        //now finally apply module and group data to database
        cr.applyBatch(EventProvider.AUTHORITY, localBatch);
    }

    /**
     * Writes a group, then either its items or, when it has no item list, its subgroups
     * recursively. Applies its own batch at the end and flushes early during long item lists.
     */
    private static void updateGroup(long eventRowID, long moduleRowID, String moduleTitle,
                                    long parentGroupRowID,
                                    Group group, Context context,
                                    AProgressReport pr,
                                    ArrayList<ContentProviderOperation> batch, boolean isSingleGroup) throws Exception {
        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        // This group and everything below it go through localBatch, which is applied at the end of
        // this call. Subgroups apply their own batches first, so a new subgroup row is written
        // before its parent group's row.
        ArrayList<ContentProviderOperation> localBatch = new ArrayList<ContentProviderOperation>();
        String groupRowID = Long.toString(group.getId());
        String selection;
        String[] selectionArgs;
        boolean isGroupToDelete = group.isDeleted();

        long groupUUID = group.getId();
        if (!isGroupToDelete) {
            //if group is not marked for deletion -> process group
            selection = "_id = ?";
            selectionArgs = new String[]{groupRowID};

            try {
                //check if group is already stored in the database
                c = cr.query(groupURL, null, selection, selectionArgs, null);

                ContentProviderOperation.Builder groupBuilder;
                if (c.moveToFirst()) {
                    //group already in db -> update group data
                    groupBuilder = ContentProviderOperation.newUpdate(groupURL)
                                                           .withSelection(selection, selectionArgs);
                } else {
                    //group not in db yet -> add new one
                    groupBuilder = ContentProviderOperation.newInsert(groupURL);
                }

                groupBuilder.withValue("_id", group.getId());
                groupBuilder.withValue("position", group.getPosition());
                groupBuilder.withValue("content", group.getContent());
                groupBuilder.withValue("short_title", group.getShortTitle());
                groupBuilder.withValue("title", group.getTitle());
                groupBuilder.withValue("invisible", group.isInvisible());
                groupBuilder.withValue("description", group.getDescription());
                groupBuilder.withValue("subtitle", group.getSubtitle());
                groupBuilder.withValue("image_url", group.getImageUrl());
                // Group images are always stored under the event id directory, regardless of the
                // per-event preload preference.
                String groupImagePath = ImageUtil.storeImage(group.getImageUrl(), "" + eventRowID, context);
                groupBuilder.withValue("image_data", groupImagePath);

                // 0 for nested groups, which are linked through group_fk instead.
                groupBuilder.withValue("module_fk", moduleRowID);
                // 0 for top-level groups, the parent group's id for nested ones.
                groupBuilder.withValue("group_fk", parentGroupRowID);

                //add group to batch process
                localBatch.add(groupBuilder.build());
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        } else {
            //if group is marked as deleted -> remove associated data
            selection = "_id = ?";
            selectionArgs = new String[]{groupRowID};
            //remove group data
            localBatch.add(ContentProviderOperation.newDelete(groupURL)
                                                   .withSelection(selection, selectionArgs)
                                                   .build());
            // The image file is deleted immediately, while the row delete waits for the applyBatch
            // at the end of this method.
            ImageUtil.deleteImage(group.getImageUrl(), "" + eventRowID, context);
        }

        // When the group has an item list its subgroups are never visited, even if the list is
        // empty. Subgroups are processed only when getItems() returns null.
        List<? extends Item> itemList = group.getItems();
        List<Group> groups = group.getGroups();
        if (itemList != null) {
            int count = 1;
            int batchCount = 0;
            for (Item item : itemList) {
                // Fills placeholders {1}, {2} and {3} of the resource string with the module
                // title, the 1-based item number and the item total. A null title becomes the text
                // "null".
                String currTask = context.getString(R.string.current_task_processing_data);
                currTask = currTask.replace("{1}", ""+moduleTitle);
                // The post-increment puts the current item's 1-based number into {2} and leaves
                // count one ahead.
                currTask = currTask.replace("{2}", ""+count++);
                currTask = currTask.replace("{3}", ""+itemList.size());
                // With several groups the caller reports per-group percentages, so only the task
                // text is sent here. A single group drives the percentage itself from its item
                // count.
                if (!isSingleGroup) {
                    reportProgress(pr, currTask);
                } else {
                    // Integer arithmetic, and count is already one past the current item. With 3
                    // items the reports are 33, 66 and 100.
                    reportProgress(pr, ((count - 1) * 100) / itemList.size(), currTask);
                }
                // This group's id becomes the groupRowID the item uses for its own mapping delete.
                item.updateItem(eventRowID, groupUUID, context, localBatch);
                // For a deleted item whose mapping exists, that mapping's delete is only queued.
                // The lookup therefore still finds the row and no insert is added.
                updateGroupItemMap(groupUUID, item.getId(), context, localBatch);
                if (isCanceled()) {
                    throw new InterruptedException("Sync process interrupted");
                }
                //Workaround, otherwise to many operations in one transaction
                if (batchCount++ > 200) {
                    cr.applyBatch(EventProvider.AUTHORITY, localBatch);
                    localBatch = new ArrayList<ContentProviderOperation>();
                    batchCount = 0;
                }
            }
        } else if (groups != null) {
            for (Group subGroup : groups) {
                // Subgroups receive module id 0 and this group's id as parent, so only top-level
                // groups carry module_fk. isSingleGroup is passed down, so items of nested groups
                // also report percentages under a single top-level group.
                updateGroup(eventRowID, 0, moduleTitle, groupUUID, subGroup, context, pr, localBatch, isSingleGroup);
                if (isCanceled()) {
                    throw new InterruptedException("Sync process interrupted");
                }
            }
        }

        //now finally apply group and item data to database
        cr.applyBatch(EventProvider.AUTHORITY, localBatch);
    }

    /**
     * Updates the data of the eventItem and its map coordinates, addresses,
     * categories and persons in the provider. Images are stored locally if
     * preloading of images is enabled for the event.
     *
     * @param eventRowID  event row ID
     * @param groupRowID  group row ID
     * @param eventItem   item to update
     * @param context     context to update the data
     * @param batch       batch for updating the database
     * @throws Exception if the sync process is interrupted
     */
    public static void updateEventItem(long eventRowID, long groupRowID,
                                       EventItem eventItem, Context context,
                                       List<ContentProviderOperation> batch) throws Exception {
        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        SharedPreferences sp = context.getSharedPreferences("event_preferences", Context.MODE_PRIVATE);
        String itemRowID = Long.toString(eventItem.getId());
        String selection;
        String[] selectionArgs;
        boolean isEventItemToDelete = eventItem.isDeleted();

        long itemUUID = eventItem.getId();
        if (!isEventItemToDelete) {
            //if eventItem is not marked for deletion -> process eventItem
            selection = "_id = ?";
            selectionArgs = new String[]{itemRowID};

            try {
                //check if item is already stored in the database
                c = cr.query(eventItemURL, null, selection, selectionArgs, null);

                ContentProviderOperation.Builder eventItemBuilder;
                if (c.moveToFirst()) {
                    //item already in db -> update item data
                    eventItemBuilder = ContentProviderOperation.newUpdate(eventItemURL)
                                                               .withSelection(selection, selectionArgs);
                } else {
                    //item not in db yet -> add new one
                    eventItemBuilder = ContentProviderOperation.newInsert(eventItemURL);
                }

                eventItemBuilder.withValue("_id", eventItem.getId());
                eventItemBuilder.withValue("short_title", eventItem.getShortTitle());
                eventItemBuilder.withValue("exhibition_stand", eventItem.getExhibitionStand());
                eventItemBuilder.withValue("position", eventItem.getPosition());
                eventItemBuilder.withValue("invisible", eventItem.isInvisible());
                eventItemBuilder.withValue("content", eventItem.getContent());
                eventItemBuilder.withValue("title", eventItem.getTitle());
                eventItemBuilder.withValue("sort_name", eventItem.getSortName());
                eventItemBuilder.withValue("start", eventItem.getStart());
                eventItemBuilder.withValue("end", eventItem.getEnd());
                eventItemBuilder.withValue("description", eventItem.getDescription());
                eventItemBuilder.withValue("subtitle", eventItem.getSubtitle());
                eventItemBuilder.withValue("rel_image_url", eventItem.getRelImageUrl());
                String relImagePath = null;
                // Per-event preference, true when never set. For event 42 the key read is
                // event_preferences_preload_images_for_event_42. When it is false, image_data is
                // written as null, which also clears a path stored by an earlier sync.
                if (sp.getBoolean("event_preferences_preload_images_for_event_" + eventRowID, true)) {
                    relImagePath = ImageUtil.storeImage(eventItem.getRelImageUrl(), "" + eventRowID, context);
                }
                eventItemBuilder.withValue("rel_image_data", relImagePath);
                eventItemBuilder.withValue("image_url", eventItem.getImageUrl());
                String imagePath = null;
                if (sp.getBoolean("event_preferences_preload_images_for_event_" + eventRowID, true)) {
                    imagePath = ImageUtil.storeImage(eventItem.getImageUrl(), "" + eventRowID, context);
                }
                eventItemBuilder.withValue("image_data", imagePath);

                //add item to batch process
                batch.add(eventItemBuilder.build());
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        } else {
            // A deleted item first loses its mapping to this group. Its row and image files go
            // only when that was the only group mapping in the provider.
            if (deleteGroupItemMapping(groupRowID, itemUUID, context, batch)) {
                //if item is marked as deleted -> remove associated data
                selection = "_id = ?";
                selectionArgs = new String[]{itemRowID};
                //remove event item data
                batch.add(ContentProviderOperation.newDelete(eventItemURL)
                                                  .withSelection(selection, selectionArgs)
                                                  .build());
                ImageUtil.deleteImage(eventItem.getRelImageUrl(), "" + eventRowID, context);
                ImageUtil.deleteImage(eventItem.getImageUrl(), "" + eventRowID, context);
            }
        }
        // Coordinates, addresses, categories and persons are processed even when the item is
        // deleted or only unmapped.
        List<MapCoordinate> mapCoordinate = eventItem.getMapCoordinates();
        if (mapCoordinate != null) {
            for (MapCoordinate mapCoord : mapCoordinate) {
                updateMapCoordinate(eventRowID, itemUUID, mapCoord, context, batch);
                if (isCanceled()) {
                    throw new InterruptedException("Sync process interrupted");
                }
            }
        }
        List<Address> address = eventItem.getAddresses();
        if (address != null) {
            for (Address addr : address) {
                updateAddress(eventRowID, itemUUID, addr, context, batch, false);
                if (isCanceled()) {
                    throw new InterruptedException("Sync process interrupted");
                }
            }
        }
        List<Category> category = eventItem.getCategories();
        if (category != null) {
            for (Category cat : category) {
                updateCategory(eventRowID, itemUUID, cat, context, batch);
                if (isCanceled()) {
                    throw new InterruptedException("Sync process interrupted");
                }
            }
        }
        List<Person> persons = eventItem.getPersons();
        if (persons != null) {
            for (Person person : persons) {
                updatePerson(eventRowID, itemUUID, person, context, batch);
                if (isCanceled()) {
                    throw new InterruptedException("Sync process interrupted");
                }
            }
        }

    }

    /**
     * Updates the data of the contentItem and its map coordinates, addresses,
     * categories and persons in the provider. Images are stored locally if
     * preloading of images is enabled for the event.
     *
     * @param eventRowID   event row ID
     * @param groupRowID   group row ID
     * @param contentItem  item to update
     * @param context      context to update the data
     * @param batch        batch for updating the database
     * @throws Exception if the sync process is interrupted
     */
    public static void updateContentItem(long eventRowID, long groupRowID,
                                         ContentItem contentItem, Context context,
                                         List<ContentProviderOperation> batch) throws Exception {
        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        SharedPreferences sp = context.getSharedPreferences("event_preferences", Context.MODE_PRIVATE);
        long itemUUID = contentItem.getId();
        String itemRowID = Long.toString(itemUUID);
        String selection;
        String[] selectionArgs;
        boolean isContentItemToDelete = contentItem.isDeleted();

        if (!isContentItemToDelete) {
            //if contentItem is not marked for deletion -> process contentItem
            selection = "_id = ?";
            selectionArgs = new String[]{itemRowID};

            try {
                //check if item is already stored in the database
                c = cr.query(contentItemURL, null, selection, selectionArgs, null);

                ContentProviderOperation.Builder contentItemBuilder;
                if (c.moveToFirst()) {
                    //item already in db -> update item data
                    contentItemBuilder = ContentProviderOperation.newUpdate(contentItemURL).withSelection(selection, selectionArgs);
                } else {
                    //item not in db yet -> add new one
                    contentItemBuilder = ContentProviderOperation.newInsert(contentItemURL);
                }

                contentItemBuilder.withValue("_id", contentItem.getId());
                contentItemBuilder.withValue("position", contentItem.getPosition());
                contentItemBuilder.withValue("short_title", contentItem.getShortTitle());
                contentItemBuilder.withValue("exhibition_stand", contentItem.getExhibitionStand());
                contentItemBuilder.withValue("invisible", contentItem.isInvisible());
                contentItemBuilder.withValue("content", contentItem.getContent());
                contentItemBuilder.withValue("title", contentItem.getTitle());
                contentItemBuilder.withValue("sort_name", contentItem.getSortName());
                contentItemBuilder.withValue("description", contentItem.getDescription());
                contentItemBuilder.withValue("subtitle", contentItem.getSubtitle());
                contentItemBuilder.withValue("rel_image_url", contentItem.getRelImageUrl());
                String relImagePath = null;
                // Same preload preference rule as for event items; when it is off, null is
                // written.
                if (sp.getBoolean("event_preferences_preload_images_for_event_" + eventRowID, true)) {
                    relImagePath = ImageUtil.storeImage(contentItem.getRelImageUrl(), "" + eventRowID, context);
                }
                contentItemBuilder.withValue("rel_image_data", relImagePath);
                contentItemBuilder.withValue("image_url", contentItem.getImageUrl());
                String imagePath = null;
                if (sp.getBoolean("event_preferences_preload_images_for_event_" + eventRowID, true)) {
                    imagePath = ImageUtil.storeImage(contentItem.getImageUrl(), "" + eventRowID, context);
                }
                contentItemBuilder.withValue("image_data", imagePath);


                //add item to batch process
                batch.add(contentItemBuilder.build());
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        } else {
            // Only after the mapping to this group is removed and no other group maps the item are
            // its row and files deleted.
            if (deleteGroupItemMapping(groupRowID, itemUUID, context, batch)) {
                //if item is marked as deleted -> remove associated data
                selection = "_id = ?";
                selectionArgs = new String[]{itemRowID};
                //remove ContentItem data
                batch.add(ContentProviderOperation.newDelete(contentItemURL)
                                                  .withSelection(selection, selectionArgs)
                                                  .build());
                ImageUtil.deleteImage(contentItem.getRelImageUrl(), "" + eventRowID, context);
                ImageUtil.deleteImage(contentItem.getImageUrl(), "" + eventRowID, context);
            }
        }
        List<MapCoordinate> mapCoordinate = contentItem.getMapCoordinates();
        if (mapCoordinate != null) {
            for (MapCoordinate mapCoord : mapCoordinate) {
                updateMapCoordinate(eventRowID, itemUUID, mapCoord, context, batch);
                if (isCanceled()) {
                    throw new InterruptedException("Sync process interrupted");
                }
            }
        }
        List<Address> address = contentItem.getAddresses();
        if (address != null) {
            for (Address addr : address) {
                updateAddress(eventRowID, itemUUID, addr, context, batch, false);
                if (isCanceled()) {
                    throw new InterruptedException("Sync process interrupted");
                }
            }
        }
        List<Category> category = contentItem.getCategories();
        if (category != null) {
            for (Category cat : category) {
                updateCategory(eventRowID, itemUUID, cat, context, batch);
                if (isCanceled()) {
                    throw new InterruptedException("Sync process interrupted");
                }
            }
        }
        List<Person> persons = contentItem.getPersons();
        if (persons != null) {
            for (Person person : persons) {
                updatePerson(eventRowID, itemUUID, person, context, batch);
                if (isCanceled()) {
                    throw new InterruptedException("Sync process interrupted");
                }
            }
        }

    }

    /**
     * Updates the data of the partyItem and its map coordinates, addresses,
     * categories and persons in the provider. Images are stored locally if
     * preloading of images is enabled for the event.
     *
     * @param eventRowID  event row ID
     * @param groupRowID  group row ID
     * @param partyItem   item to update
     * @param context     context to update the data
     * @param batch       batch for updating the database
     * @throws Exception if the sync process is interrupted
     */
    public static void updatePartyItem(long eventRowID, long groupRowID,
                                       PartyItem partyItem, Context context,
                                       List<ContentProviderOperation> batch) throws Exception {
        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        SharedPreferences sp = context.getSharedPreferences("event_preferences", Context.MODE_PRIVATE);
        long itemUUID = partyItem.getId();
        String itemRowID = Long.toString(itemUUID);
        String selection;
        String[] selectionArgs;
        boolean isPartyItemToDelete = partyItem.isDeleted();

        if (!isPartyItemToDelete) {
            //if partyItem is not marked for deletion -> process partyItem
            selection = "_id = ?";
            selectionArgs = new String[]{itemRowID};

            try {
                //check if party Item is already stored in the database
                c = cr.query(partyItemURL, new String[]{"_id"}, selection, selectionArgs, null);

                ContentProviderOperation.Builder partyItemBuilder;
                if (c.moveToFirst()) {
                    //item already in db -> update item data
                    partyItemBuilder = ContentProviderOperation.newUpdate(partyItemURL).withSelection(selection, selectionArgs);
                } else {
                    //item not in db yet -> add new one
                    partyItemBuilder = ContentProviderOperation.newInsert(partyItemURL);
                }

                partyItemBuilder.withValue("_id", partyItem.getId());
                partyItemBuilder.withValue("short_title", partyItem.getShortTitle());
                partyItemBuilder.withValue("phone", partyItem.getPhone());
                partyItemBuilder.withValue("exhibition_stand", partyItem.getExhibitionStand());
                partyItemBuilder.withValue("position", partyItem.getPosition());
                partyItemBuilder.withValue("invisible", partyItem.isInvisible());
                partyItemBuilder.withValue("content", partyItem.getContent());
                partyItemBuilder.withValue("title", partyItem.getTitle());
                partyItemBuilder.withValue("email", partyItem.getEmail());
                partyItemBuilder.withValue("description", partyItem.getDescription());
                partyItemBuilder.withValue("subtitle", partyItem.getSubtitle());
                partyItemBuilder.withValue("section_title", partyItem.getSectionTitle());
                partyItemBuilder.withValue("sort_name", partyItem.getSortName());
                partyItemBuilder.withValue("rel_image_url", partyItem.getRelImageUrl());
                String relImagePath = null;
                if (sp.getBoolean("event_preferences_preload_images_for_event_" + eventRowID, true)) {
                    relImagePath = ImageUtil.storeImage(partyItem.getRelImageUrl(), "" + eventRowID, context);
                }
                partyItemBuilder.withValue("rel_image_data", relImagePath);
                partyItemBuilder.withValue("web_url", partyItem.getWebUrl());
                partyItemBuilder.withValue("status_image_url", partyItem.getStatusImageUrl());
                String statusImagePath = null;
                if (sp.getBoolean("event_preferences_preload_images_for_event_" + eventRowID, true)) {
                    // Follows the same preload rule as the other images of the item.
                    statusImagePath = ImageUtil.storeImage(partyItem.getStatusImageUrl(), "" + eventRowID, context);
                }
                partyItemBuilder.withValue("status_image_data", statusImagePath);
                partyItemBuilder.withValue("image_url", partyItem.getImageUrl());
                String imagePath = null;
                if (sp.getBoolean("event_preferences_preload_images_for_event_" + eventRowID, true)) {
                    imagePath = ImageUtil.storeImage(partyItem.getImageUrl(), "" + eventRowID, context);
                }
                partyItemBuilder.withValue("image_data", imagePath);

                //add item to batch process
                batch.add(partyItemBuilder.build());
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        } else {
            if (deleteGroupItemMapping(groupRowID, itemUUID, context, batch)) {
                //if item is marked as deleted -> remove associated data
                selection = "_id = ?";
                selectionArgs = new String[]{itemRowID};
                //remove PartyItem data
                batch.add(ContentProviderOperation.newDelete(partyItemURL)
                                                  .withSelection(selection, selectionArgs)
                                                  .build());
                ImageUtil.deleteImage(partyItem.getRelImageUrl(), "" + eventRowID, context);
                // The status image file is deleted along with the other two.
                ImageUtil.deleteImage(partyItem.getStatusImageUrl(), "" + eventRowID, context);
                ImageUtil.deleteImage(partyItem.getImageUrl(), "" + eventRowID, context);
            }
        }
        List<MapCoordinate> mapCoordinate = partyItem.getMapCoordinates();
        if (mapCoordinate != null) {
            for (MapCoordinate mapCoord : mapCoordinate) {
                updateMapCoordinate(eventRowID, itemUUID, mapCoord, context, batch);
                if (isCanceled()) {
                    throw new InterruptedException("Sync process interrupted");
                }
            }
        }
        List<Address> address = partyItem.getAddresses();
        if (address != null) {
            for (Address addr : address) {
                updateAddress(eventRowID, itemUUID, addr, context, batch, false);
                if (isCanceled()) {
                    throw new InterruptedException("Sync process interrupted");
                }
            }
        }
        List<Category> category = partyItem.getCategories();
        if (category != null) {
            for (Category cat : category) {
                updateCategory(eventRowID, itemUUID, cat, context, batch);
                if (isCanceled()) {
                    throw new InterruptedException("Sync process interrupted");
                }
            }
        }
        List<Person> persons = partyItem.getPersons();
        if (persons != null) {
            for (Person person : persons) {
                updatePerson(eventRowID, itemUUID, person, context, batch);
                if (isCanceled()) {
                    throw new InterruptedException("Sync process interrupted");
                }
            }
        }

    }

    /**
     * Updates the data of the referentItem and its map coordinates, addresses,
     * categories and persons in the provider. Images are stored locally if
     * preloading of images is enabled for the event.
     *
     * @param eventRowID    event row ID
     * @param groupRowID    group row ID
     * @param referentItem  item to update
     * @param context       context to update the data
     * @param batch         batch for updating the database
     * @throws Exception if the sync process is interrupted
     */
    public static void updateReferentItem(long eventRowID, long groupRowID,
                                          ReferentItem referentItem, Context context,
                                          List<ContentProviderOperation> batch) throws Exception {
        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        SharedPreferences sp = context.getSharedPreferences("event_preferences", Context.MODE_PRIVATE);
        long itemUUID = referentItem.getId();
        String itemRowID = Long.toString(itemUUID);
        String selection;
        String[] selectionArgs;
        boolean isReferentItemToDelete = referentItem.isDeleted();

        if (!isReferentItemToDelete) {
            //if referentItem is not marked for deletion -> process referentItem
            selection = "_id = ?";
            selectionArgs = new String[]{itemRowID};

            try {
                //check if referent Item is already stored in the database
                c = cr.query(referentItemURL, new String[]{"_id"}, selection, selectionArgs, null);

                ContentProviderOperation.Builder referentItemBuilder;
                if (c.moveToFirst()) {
                    //item already in db -> update item data
                    referentItemBuilder = ContentProviderOperation.newUpdate(referentItemURL).withSelection(selection, selectionArgs);
                } else {
                    //item not in db yet -> add new one
                    referentItemBuilder = ContentProviderOperation.newInsert(referentItemURL);
                }

                referentItemBuilder.withValue("_id", referentItem.getId());
                referentItemBuilder.withValue("academic", referentItem.getAcademic());
                referentItemBuilder.withValue("company_name", referentItem.getCompanyName());
                referentItemBuilder.withValue("division", referentItem.getDivision());
                referentItemBuilder.withValue("first_name", referentItem.getFirstName());
                referentItemBuilder.withValue("name", referentItem.getName());
                referentItemBuilder.withValue("short_title", referentItem.getShortTitle());
                referentItemBuilder.withValue("phone", referentItem.getPhone());
                referentItemBuilder.withValue("exhibition_stand", referentItem.getExhibitionStand());
                referentItemBuilder.withValue("position", referentItem.getPosition());
                referentItemBuilder.withValue("invisible", referentItem.isInvisible());
                referentItemBuilder.withValue("content", referentItem.getContent());
                referentItemBuilder.withValue("title", referentItem.getTitle());
                referentItemBuilder.withValue("section_title", referentItem.getSectionTitle());
                referentItemBuilder.withValue("sort_name", referentItem.getSortName());
                referentItemBuilder.withValue("email", referentItem.getEmail());
                referentItemBuilder.withValue("description", referentItem.getDescription());
                referentItemBuilder.withValue("subtitle", referentItem.getSubtitle());
                referentItemBuilder.withValue("rel_image_url", referentItem.getRelImageUrl());
                String relImagePath = null;
                if (sp.getBoolean("event_preferences_preload_images_for_event_" + eventRowID, true)) {
                    relImagePath = ImageUtil.storeImage(referentItem.getRelImageUrl(), "" + eventRowID, context);
                }
                referentItemBuilder.withValue("rel_image_data", relImagePath);
                referentItemBuilder.withValue("web_url", referentItem.getWebUrl());
                referentItemBuilder.withValue("status_image_url", referentItem.getStatusImageUrl());
                String statusImagePath = null;
                if (sp.getBoolean("event_preferences_preload_images_for_event_" + eventRowID, true)) {
                    // Follows the same preload rule as the other images of the item.
                    statusImagePath = ImageUtil.storeImage(referentItem.getStatusImageUrl(), "" + eventRowID, context);
                }
                referentItemBuilder.withValue("status_image_data", statusImagePath);
                referentItemBuilder.withValue("image_url", referentItem.getImageUrl());
                String imagePath = null;
                if (sp.getBoolean("event_preferences_preload_images_for_event_" + eventRowID, true)) {
                    imagePath = ImageUtil.storeImage(referentItem.getImageUrl(), "" + eventRowID, context);
                }
                referentItemBuilder.withValue("image_data", imagePath);

                //add item to batch process
                batch.add(referentItemBuilder.build());
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        } else {
            if (deleteGroupItemMapping(groupRowID, itemUUID, context, batch)) {
                //if item is marked as deleted -> remove associated data
                selection = "_id = ?";
                selectionArgs = new String[]{itemRowID};
                //remove ReferentItem data
                batch.add(ContentProviderOperation.newDelete(referentItemURL)
                                                  .withSelection(selection, selectionArgs)
                                                  .build());
                ImageUtil.deleteImage(referentItem.getRelImageUrl(), "" + eventRowID, context);
                // The status image file is deleted along with the other two.
                ImageUtil.deleteImage(referentItem.getStatusImageUrl(), "" + eventRowID, context);
                ImageUtil.deleteImage(referentItem.getImageUrl(), "" + eventRowID, context);
            }
        }
        List<MapCoordinate> mapCoordinate = referentItem.getMapCoordinates();
        if (mapCoordinate != null) {
            for (MapCoordinate mapCoord : mapCoordinate) {
                updateMapCoordinate(eventRowID, itemUUID, mapCoord, context, batch);
                if (isCanceled()) {
                    throw new InterruptedException("Sync process interrupted");
                }
            }
        }
        List<Address> address = referentItem.getAddresses();
        if (address != null) {
            for (Address addr : address) {
                updateAddress(eventRowID, itemUUID, addr, context, batch, false);
                if (isCanceled()) {
                    throw new InterruptedException("Sync process interrupted");
                }
            }
        }
        List<Category> category = referentItem.getCategories();
        if (category != null) {
            for (Category cat : category) {
                updateCategory(eventRowID, itemUUID, cat, context, batch);
                if (isCanceled()) {
                    throw new InterruptedException("Sync process interrupted");
                }
            }
        }
        List<Person> persons = referentItem.getPersons();
        if (persons != null) {
            for (Person person : persons) {
                updatePerson(eventRowID, itemUUID, person, context, batch);
                if (isCanceled()) {
                    throw new InterruptedException("Sync process interrupted");
                }
            }
        }

    }

    /**
     * Updates the data of the routeItem and its map coordinates, addresses,
     * categories and persons in the provider. Images are stored locally if
     * preloading of images is enabled for the event.
     *
     * @param eventRowID  event row ID
     * @param groupRowID  group row ID
     * @param routeItem   item to update
     * @param context     context to update the data
     * @param batch       batch for updating the database
     * @throws Exception if the sync process is interrupted
     */
    public static void updateRouteItem(long eventRowID, long groupRowID,
                                          RouteItem routeItem, Context context,
                                          List<ContentProviderOperation> batch) throws Exception {
        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        SharedPreferences sp = context.getSharedPreferences("event_preferences", Context.MODE_PRIVATE);
        long itemUUID = routeItem.getId();
        String itemRowID = Long.toString(itemUUID);
        String selection;
        String[] selectionArgs;
        boolean isRouteItemToDelete = routeItem.isDeleted();

        if (!isRouteItemToDelete) {
            //if routeItem is not marked for deletion -> process routeItem
            selection = "_id = ?";
            selectionArgs = new String[]{itemRowID};

            try {
                //check if route Item is already stored in the database
                c = cr.query(routeItemURL, new String[]{"_id"}, selection, selectionArgs, null);

                ContentProviderOperation.Builder routeItemBuilder;
                if (c.moveToFirst()) {
                    //item already in db -> update item data
                    routeItemBuilder = ContentProviderOperation.newUpdate(routeItemURL).withSelection(selection, selectionArgs);
                } else {
                    //item not in db yet -> add new one
                    routeItemBuilder = ContentProviderOperation.newInsert(routeItemURL);
                }

                routeItemBuilder.withValue("_id", routeItem.getId());
                routeItemBuilder.withValue("short_title", routeItem.getShortTitle());
                routeItemBuilder.withValue("exhibition_stand", routeItem.getExhibitionStand());
                routeItemBuilder.withValue("position", routeItem.getPosition());
                routeItemBuilder.withValue("invisible", routeItem.isInvisible());
                routeItemBuilder.withValue("content", routeItem.getContent());
                routeItemBuilder.withValue("title", routeItem.getTitle());
                routeItemBuilder.withValue("description", routeItem.getDescription());
                routeItemBuilder.withValue("subtitle", routeItem.getSubtitle());
                routeItemBuilder.withValue("sort_name", routeItem.getSortName());
                routeItemBuilder.withValue("longitude", routeItem.getLongitude());
                routeItemBuilder.withValue("latitude", routeItem.getLatitude());
                routeItemBuilder.withValue("rel_image_url", routeItem.getRelImageUrl());
                String relImagePath = null;
                // Same preload preference rule as for event items; when it is off, null is
                // written.
                if (sp.getBoolean("event_preferences_preload_images_for_event_" + eventRowID, true)) {
                    relImagePath = ImageUtil.storeImage(routeItem.getRelImageUrl(), "" + eventRowID, context);
                }
                routeItemBuilder.withValue("rel_image_data", relImagePath);
                routeItemBuilder.withValue("image_url", routeItem.getImageUrl());
                String imagePath = null;
                if (sp.getBoolean("event_preferences_preload_images_for_event_" + eventRowID, true)) {
                    imagePath = ImageUtil.storeImage(routeItem.getImageUrl(), "" + eventRowID, context);
                }
                routeItemBuilder.withValue("image_data", imagePath);

                //add item to batch process
                batch.add(routeItemBuilder.build());
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        } else {
            if (deleteGroupItemMapping(groupRowID, itemUUID, context, batch)) {
                //if item is marked as deleted -> remove associated data
                selection = "_id = ?";
                selectionArgs = new String[]{itemRowID};
                //remove routeItem data
                batch.add(ContentProviderOperation.newDelete(routeItemURL)
                                                  .withSelection(selection, selectionArgs)
                                                  .build());
                ImageUtil.deleteImage(routeItem.getRelImageUrl(), "" + eventRowID, context);
                ImageUtil.deleteImage(routeItem.getImageUrl(), "" + eventRowID, context);
            }
        }
        List<MapCoordinate> mapCoordinate = routeItem.getMapCoordinates();
        if (mapCoordinate != null) {
            for (MapCoordinate mapCoord : mapCoordinate) {
                updateMapCoordinate(eventRowID, itemUUID, mapCoord, context, batch);
                if (isCanceled()) {
                    throw new InterruptedException("Sync process interrupted");
                }
            }
        }
        List<Address> address = routeItem.getAddresses();
        if (address != null) {
            for (Address addr : address) {
                updateAddress(eventRowID, itemUUID, addr, context, batch, false);
                if (isCanceled()) {
                    throw new InterruptedException("Sync process interrupted");
                }
            }
        }
        List<Category> category = routeItem.getCategories();
        if (category != null) {
            for (Category cat : category) {
                updateCategory(eventRowID, itemUUID, cat, context, batch);
                if (isCanceled()) {
                    throw new InterruptedException("Sync process interrupted");
                }
            }
        }
        List<Person> persons = routeItem.getPersons();
        if (persons != null) {
            for (Person person : persons) {
                updatePerson(eventRowID, itemUUID, person, context, batch);
                if (isCanceled()) {
                    throw new InterruptedException("Sync process interrupted");
                }
            }
        }

    }

    /**
     * Updates the data of the mapItem and its map coordinates, addresses,
     * categories and persons in the provider. Images of map items are
     * always stored locally.
     *
     * @param eventRowID  event row ID
     * @param groupRowID  group row ID
     * @param mapItem     item to update
     * @param context     context to update the data
     * @param batch       batch for updating the database
     * @throws Exception if the sync process is interrupted
     */
    public static void updateMapItem(long eventRowID, long groupRowID,
                                          MapItem mapItem, Context context,
                                          List<ContentProviderOperation> batch) throws Exception {
        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        long itemUUID = mapItem.getId();
        String itemRowID = Long.toString(itemUUID);
        String selection;
        String[] selectionArgs;
        boolean isMapItemToDelete = mapItem.isDeleted();

        if (!isMapItemToDelete) {
            //if mapItem is not marked for deletion -> process mapItem
            selection = "_id = ?";
            selectionArgs = new String[]{itemRowID};

            try {
                //check if map Item is already stored in the database
                c = cr.query(mapItemURL, new String[]{"_id"}, selection, selectionArgs, null);

                ContentProviderOperation.Builder mapItemBuilder;
                if (c.moveToFirst()) {
                    //item already in db -> update item data
                    mapItemBuilder = ContentProviderOperation.newUpdate(mapItemURL).withSelection(selection, selectionArgs);
                } else {
                    //item not in db yet -> add new one
                    mapItemBuilder = ContentProviderOperation.newInsert(mapItemURL);
                }

                mapItemBuilder.withValue("_id", mapItem.getId());
                mapItemBuilder.withValue("map_angle", mapItem.getMapAngle());
                mapItemBuilder.withValue("short_title", mapItem.getShortTitle());
                mapItemBuilder.withValue("pixel_per_meter", mapItem.getPixelPerMeter());
                mapItemBuilder.withValue("geo_coords", mapItem.getGeoCoords());
                mapItemBuilder.withValue("exhibition_stand", mapItem.getExhibitionStand());
                mapItemBuilder.withValue("image_offset", mapItem.getImageOffset());
                mapItemBuilder.withValue("type", mapItem.getType());
                mapItemBuilder.withValue("map_type", mapItem.getMapType());
                mapItemBuilder.withValue("grid_size", mapItem.getGridSize());
                mapItemBuilder.withValue("position", mapItem.getPosition());
                mapItemBuilder.withValue("invisible", mapItem.isInvisible());
                mapItemBuilder.withValue("content", mapItem.getContent());
                mapItemBuilder.withValue("title", mapItem.getTitle());
                mapItemBuilder.withValue("sort_name", mapItem.getSortName());
                // Stored unconditionally, unlike most item types. For the related image only
                // rel_image_data is written here.
                String relImagePath = ImageUtil.storeImage(mapItem.getRelImageUrl(), "" + eventRowID, context);
                mapItemBuilder.withValue("rel_image_data", relImagePath);
                mapItemBuilder.withValue("image_url", mapItem.getImageUrl());
                String imagePath = ImageUtil.storeImage(mapItem.getImageUrl(), "" + eventRowID, context);
                mapItemBuilder.withValue("image_data", imagePath);

                //add item to batch process
                batch.add(mapItemBuilder.build());
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        } else {
            if (deleteGroupItemMapping(groupRowID, itemUUID, context, batch)) {
                //if item is marked as deleted -> remove associated data
                selection = "_id = ?";
                selectionArgs = new String[]{itemRowID};
                //remove mapItem data
                batch.add(ContentProviderOperation.newDelete(mapItemURL)
                                                  .withSelection(selection, selectionArgs)
                                                  .build());
                // Map item files live directly in the event directory.
                ImageUtil.deleteImage(mapItem.getRelImageUrl(), "" + eventRowID, context);
                ImageUtil.deleteImage(mapItem.getImageUrl(), "" + eventRowID, context);
            }
        }
        List<MapCoordinate> mapCoordinate = mapItem.getMapCoordinates();
        if (mapCoordinate != null) {
            for (MapCoordinate mapCoord : mapCoordinate) {
                updateMapCoordinate(eventRowID, itemUUID, mapCoord, context, batch);
                if (isCanceled()) {
                    throw new InterruptedException("Sync process interrupted");
                }
            }
        }
        List<Address> address = mapItem.getAddresses();
        if (address != null) {
            for (Address addr : address) {
                updateAddress(eventRowID, itemUUID, addr, context, batch, false);
                if (isCanceled()) {
                    throw new InterruptedException("Sync process interrupted");
                }
            }
        }
        List<Category> category = mapItem.getCategories();
        if (category != null) {
            for (Category cat : category) {
                updateCategory(eventRowID, itemUUID, cat, context, batch);
                if (isCanceled()) {
                    throw new InterruptedException("Sync process interrupted");
                }
            }
        }
        List<Person> persons = mapItem.getPersons();
        if (persons != null) {
            for (Person person : persons) {
                updatePerson(eventRowID, itemUUID, person, context, batch);
                if (isCanceled()) {
                    throw new InterruptedException("Sync process interrupted");
                }
            }
        }

    }

    /**
     * Updates the data of the newsItem and its map coordinates, addresses,
     * categories and persons in the provider. Images are stored locally if
     * preloading of images is enabled for the event.
     *
     * @param eventRowID  event row ID
     * @param groupRowID  group row ID
     * @param newsItem    item to update
     * @param context     context to update the data
     * @param batch       batch for updating the database
     * @throws Exception if the sync process is interrupted
     */
    public static void updateNewsItem(long eventRowID, long groupRowID,
                                       NewsItem newsItem, Context context,
                                       List<ContentProviderOperation> batch) throws Exception {
        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        SharedPreferences sp = context.getSharedPreferences("event_preferences", Context.MODE_PRIVATE);
        long itemUUID = newsItem.getId();
        String itemRowID = Long.toString(itemUUID);
        String selection;
        String[] selectionArgs;
        boolean isNewsItemToDelete = newsItem.isDeleted();

        if (!isNewsItemToDelete) {
            //if newsItem is not marked for deletion -> process newsItem
            selection = "_id = ?";
            selectionArgs = new String[]{itemRowID};

            try {
                //check if news Item is already stored in the database
                c = cr.query(newsItemURL, new String[]{"_id"}, selection, selectionArgs, null);

                ContentProviderOperation.Builder newsItemBuilder;
                if (c.moveToFirst()) {
                    //item already in db -> update item data
                    newsItemBuilder = ContentProviderOperation.newUpdate(newsItemURL).withSelection(selection, selectionArgs);
                } else {
                    //item not in db yet -> add new one
                    newsItemBuilder = ContentProviderOperation.newInsert(newsItemURL);
                }

                newsItemBuilder.withValue("_id", newsItem.getId());
                newsItemBuilder.withValue("short_title", newsItem.getShortTitle());
                newsItemBuilder.withValue("position", newsItem.getPosition());
                newsItemBuilder.withValue("invisible", newsItem.isInvisible());
                newsItemBuilder.withValue("exhibition_stand", newsItem.getExhibitionStand());
                newsItemBuilder.withValue("date", newsItem.getDate());
                newsItemBuilder.withValue("content", newsItem.getContent());
                newsItemBuilder.withValue("title", newsItem.getTitle());
                newsItemBuilder.withValue("sort_name", newsItem.getSortName());
                newsItemBuilder.withValue("description", newsItem.getDescription());
                newsItemBuilder.withValue("subtitle", newsItem.getSubtitle());
                newsItemBuilder.withValue("rel_image_url", newsItem.getRelImageUrl());
                String relImagePath = null;
                // Same preload preference rule as for event items; when it is off, null is
                // written.
                if (sp.getBoolean("event_preferences_preload_images_for_event_" + eventRowID, true)) {
                    relImagePath = ImageUtil.storeImage(newsItem.getRelImageUrl(), "" + eventRowID, context);
                }
                newsItemBuilder.withValue("rel_image_data", relImagePath);
                newsItemBuilder.withValue("image_url", newsItem.getImageUrl());
                String imagePath = null;
                if (sp.getBoolean("event_preferences_preload_images_for_event_" + eventRowID, true)) {
                    imagePath = ImageUtil.storeImage(newsItem.getImageUrl(), "" + eventRowID, context);
                }
                newsItemBuilder.withValue("image_data", imagePath);


                //add item to batch process
                batch.add(newsItemBuilder.build());
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        } else {
            if (deleteGroupItemMapping(groupRowID, itemUUID, context, batch)) {
                //if item is marked as deleted -> remove associated data
                selection = "_id = ?";
                selectionArgs = new String[]{itemRowID};
                //remove NewsItem data
                batch.add(ContentProviderOperation.newDelete(newsItemURL)
                                                  .withSelection(selection, selectionArgs)
                                                  .build());
                ImageUtil.deleteImage(newsItem.getRelImageUrl(), "" + eventRowID, context);
                ImageUtil.deleteImage(newsItem.getImageUrl(), "" + eventRowID, context);
            }
        }
        List<MapCoordinate> mapCoordinate = newsItem.getMapCoordinates();
        if (mapCoordinate != null) {
            for (MapCoordinate mapCoord : mapCoordinate) {
                updateMapCoordinate(eventRowID, itemUUID, mapCoord, context, batch);
                if (isCanceled()) {
                    throw new InterruptedException("Sync process interrupted");
                }
            }
        }
        List<Address> address = newsItem.getAddresses();
        if (address != null) {
            for (Address addr : address) {
                updateAddress(eventRowID, itemUUID, addr, context, batch, false);
                if (isCanceled()) {
                    throw new InterruptedException("Sync process interrupted");
                }
            }
        }
        List<Category> category = newsItem.getCategories();
        if (category != null) {
            for (Category cat : category) {
                updateCategory(eventRowID, itemUUID, cat, context, batch);
                if (isCanceled()) {
                    throw new InterruptedException("Sync process interrupted");
                }
            }
        }
        List<Person> persons = newsItem.getPersons();
        if (persons != null) {
            for (Person person : persons) {
                updatePerson(eventRowID, itemUUID, person, context, batch);
                if (isCanceled()) {
                    throw new InterruptedException("Sync process interrupted");
                }
            }
        }

    }

    /**
     * Updates the data of the mediaItem and its map coordinates, addresses,
     * categories and persons in the provider. Images are stored locally in the
     * media sub directory if preloading of images is enabled for the event.
     *
     * @param eventRowID  event row ID
     * @param groupRowID  group row ID
     * @param mediaItem   item to update
     * @param context     context to update the data
     * @param batch       batch for updating the database
     * @throws Exception if the sync process is interrupted
     */
    public static void updateMediaItem(long eventRowID, long groupRowID,
                                       MediaItem mediaItem, Context context,
                                       List<ContentProviderOperation> batch) throws Exception {
        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        SharedPreferences sp = context.getSharedPreferences("event_preferences", Context.MODE_PRIVATE);
        long itemUUID = mediaItem.getId();
        String itemRowID = Long.toString(itemUUID);
        String selection;
        String[] selectionArgs;
        boolean isMediaItemToDelete = mediaItem.isDeleted();

        if (!isMediaItemToDelete) {
            //if mediaItem is not marked for deletion -> process mediaItem
            selection = "_id = ?";
            selectionArgs = new String[]{itemRowID};

            try {
                //check if media Item is already stored in the database
                c = cr.query(mediaItemURL, new String[]{"_id"}, selection, selectionArgs, null);

                ContentProviderOperation.Builder mediaItemBuilder;
                if (c.moveToFirst()) {
                    //item already in db -> update item data
                    mediaItemBuilder = ContentProviderOperation.newUpdate(mediaItemURL).withSelection(selection, selectionArgs);
                } else {
                    //item not in db yet -> add new one
                    mediaItemBuilder = ContentProviderOperation.newInsert(mediaItemURL);
                }

                mediaItemBuilder.withValue("_id", mediaItem.getId());
                mediaItemBuilder.withValue("short_title", mediaItem.getShortTitle());
                mediaItemBuilder.withValue("exhibition_stand", mediaItem.getExhibitionStand());
                mediaItemBuilder.withValue("position", mediaItem.getPosition());
                mediaItemBuilder.withValue("invisible", mediaItem.isInvisible());
                mediaItemBuilder.withValue("media_type", mediaItem.getMediaType());
                mediaItemBuilder.withValue("content", mediaItem.getContent());
                mediaItemBuilder.withValue("title", mediaItem.getTitle());
                mediaItemBuilder.withValue("duration", mediaItem.getDuration());
                mediaItemBuilder.withValue("description", mediaItem.getDescription());
                mediaItemBuilder.withValue("subtitle", mediaItem.getSubtitle());
                mediaItemBuilder.withValue("sort_name", mediaItem.getSortName());
                mediaItemBuilder.withValue("md5_hash", mediaItem.getMd5Hash());
                mediaItemBuilder.withValue("rel_image_url", mediaItem.getRelImageUrl());
                String relImagePath = null;
                if (sp.getBoolean("event_preferences_preload_images_for_event_" + eventRowID, true)) {
                    // Media images go to the media subdirectory of the event directory, for
                    // example "42/media" for event 42 with the "/" separator used on Android.
                    relImagePath = ImageUtil.storeImage(mediaItem.getRelImageUrl(), eventRowID + File.separator + MEDIA_SUB_DIRECTORY, context);
                }
                mediaItemBuilder.withValue("rel_image_data", relImagePath);
                mediaItemBuilder.withValue("media_url", mediaItem.getMediaUrl());
                mediaItemBuilder.withValue("image_url", mediaItem.getImageUrl());
                String imagePath = null;
                if (sp.getBoolean("event_preferences_preload_images_for_event_" + eventRowID, true)) {
                    imagePath = ImageUtil.storeImage(mediaItem.getImageUrl(), eventRowID + File.separator + MEDIA_SUB_DIRECTORY, context);
                }
                mediaItemBuilder.withValue("image_data", imagePath);


                //add item to batch process
                batch.add(mediaItemBuilder.build());
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        } else {
            if (deleteGroupItemMapping(groupRowID, itemUUID, context, batch)) {
                //if item is marked as deleted -> remove associated data
                selection = "_id = ?";
                selectionArgs = new String[]{itemRowID};
                //remove MediaItem data
                batch.add(ContentProviderOperation.newDelete(mediaItemURL)
                                                  .withSelection(selection, selectionArgs)
                                                  .build());
                // The media URL's file is deleted from the same directory as the images.
                String directory = eventRowID + File.separator + MEDIA_SUB_DIRECTORY;
                ImageUtil.deleteImage(mediaItem.getRelImageUrl(), directory, context);
                ImageUtil.deleteImage(mediaItem.getMediaUrl(), directory, context);
                ImageUtil.deleteImage(mediaItem.getImageUrl(), directory, context);
            }
        }
        List<MapCoordinate> mapCoordinate = mediaItem.getMapCoordinates();
        if (mapCoordinate != null) {
            for (MapCoordinate mapCoord : mapCoordinate) {
                updateMapCoordinate(eventRowID, itemUUID, mapCoord, context, batch);
                if (isCanceled()) {
                    throw new InterruptedException("Sync process interrupted");
                }
            }
        }
        List<Address> address = mediaItem.getAddresses();
        if (address != null) {
            for (Address addr : address) {
                updateAddress(eventRowID, itemUUID, addr, context, batch, false);
                if (isCanceled()) {
                    throw new InterruptedException("Sync process interrupted");
                }
            }
        }
        List<Category> category = mediaItem.getCategories();
        if (category != null) {
            for (Category cat : category) {
                updateCategory(eventRowID, itemUUID, cat, context, batch);
                if (isCanceled()) {
                    throw new InterruptedException("Sync process interrupted");
                }
            }
        }
        List<Person> persons = mediaItem.getPersons();
        if (persons != null) {
            for (Person person : persons) {
                updatePerson(eventRowID, itemUUID, person, context, batch);
                if (isCanceled()) {
                    throw new InterruptedException("Sync process interrupted");
                }
            }
        }

    }

    /**
     * Updates an ad item and its children. Unlike most item types, its images are always stored,
     * in the media subdirectory, and the row records its event in event_fk.
     */
    public static void updateAdItem(long eventRowID, long groupRowID,
                                    AdItem adItem, Context context,
                                    List<ContentProviderOperation> batch) throws Exception {
        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        long itemUUID = adItem.getId();
        String itemRowID = Long.toString(itemUUID);
        String selection;
        String[] selectionArgs;
        boolean isAdToDelete = adItem.isDeleted();

        if (!isAdToDelete) {
            //if adItem is not marked for deletion -> process adItem
            selection = "_id = ?";
            selectionArgs = new String[]{itemRowID};

            try {
                //check if ad Item is already stored in the database
                c = cr.query(adItemURL, new String[]{"_id"}, selection, selectionArgs, null);

                ContentProviderOperation.Builder adItemBuilder;
                if (c.moveToFirst()) {
                    //item already in db -> update item data
                    adItemBuilder = ContentProviderOperation.newUpdate(adItemURL).withSelection(selection, selectionArgs);
                } else {
                    //item not in db yet -> add new one
                    adItemBuilder = ContentProviderOperation.newInsert(adItemURL);
                }

                adItemBuilder.withValue("_id", adItem.getId());
                adItemBuilder.withValue("location", adItem.getLocation());
                adItemBuilder.withValue("type", adItem.getType());
                adItemBuilder.withValue("link_id", adItem.getLinkId());
                adItemBuilder.withValue("short_title", adItem.getShortTitle());
                adItemBuilder.withValue("exhibition_stand", adItem.getExhibitionStand());
                adItemBuilder.withValue("position", adItem.getPosition());
                adItemBuilder.withValue("invisible", adItem.isInvisible());
                adItemBuilder.withValue("content", adItem.getContent());
                adItemBuilder.withValue("title", adItem.getTitle());
                adItemBuilder.withValue("description", adItem.getDescription());
                adItemBuilder.withValue("subtitle", adItem.getSubtitle());
                adItemBuilder.withValue("sort_name", adItem.getSortName());
                adItemBuilder.withValue("rel_image_url", adItem.getRelImageUrl());
                // Stored regardless of the preload preference, in the media subdirectory of the
                // event directory.
                String relImagePath = ImageUtil.storeImage(adItem.getRelImageUrl(), eventRowID + File.separator + MEDIA_SUB_DIRECTORY, context);
                adItemBuilder.withValue("rel_image_data", relImagePath);
                adItemBuilder.withValue("web_url", adItem.getWebUrl());
                adItemBuilder.withValue("image_url", adItem.getImageUrl());
                String imagePath = ImageUtil.storeImage(adItem.getImageUrl(), eventRowID + File.separator + MEDIA_SUB_DIRECTORY, context);
                adItemBuilder.withValue("image_data", imagePath);
                // counter and event_fk are stored as text.
                adItemBuilder.withValue("counter", ""+adItem.getCounter());
                adItemBuilder.withValue("event_fk", "" + eventRowID);


                //add item to batch process
                batch.add(adItemBuilder.build());
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        } else {
            if (deleteGroupItemMapping(groupRowID, itemUUID, context, batch)) {
                //if item is marked as deleted -> remove associated data
                selection = "_id = ?";
                selectionArgs = new String[]{itemRowID};
                //remove AdItem data
                batch.add(ContentProviderOperation.newDelete(adItemURL)
                                                  .withSelection(selection, selectionArgs)
                                                  .build());
                // The same directory the images were stored in.
                String directory = eventRowID + File.separator + MEDIA_SUB_DIRECTORY;
                ImageUtil.deleteImage(adItem.getRelImageUrl(), directory, context);
                ImageUtil.deleteImage(adItem.getImageUrl(), directory, context);
            }
        }
        List<MapCoordinate> mapCoordinate = adItem.getMapCoordinates();
        if (mapCoordinate != null) {
            for (MapCoordinate mapCoord : mapCoordinate) {
                updateMapCoordinate(eventRowID, itemUUID, mapCoord, context, batch);
                if (isCanceled()) {
                    throw new InterruptedException("Sync process interrupted");
                }
            }
        }
        List<Address> address = adItem.getAddresses();
        if (address != null) {
            for (Address addr : address) {
                updateAddress(eventRowID, itemUUID, addr, context, batch, false);
                if (isCanceled()) {
                    throw new InterruptedException("Sync process interrupted");
                }
            }
        }
        List<Category> category = adItem.getCategories();
        if (category != null) {
            for (Category cat : category) {
                updateCategory(eventRowID, itemUUID, cat, context, batch);
                if (isCanceled()) {
                    throw new InterruptedException("Sync process interrupted");
                }
            }
        }
        List<Person> persons = adItem.getPersons();
        if (persons != null) {
            for (Person person : persons) {
                updatePerson(eventRowID, itemUUID, person, context, batch);
                if (isCanceled()) {
                    throw new InterruptedException("Sync process interrupted");
                }
            }
        }

    }

    /**
     * Updates the data of the person and its addresses in the provider.
     * The image is stored locally if preloading of images is enabled for the event.
     *
     * @param eventRowID   event row ID
     * @param itemRowID    row ID of the item the person belongs to
     * @param person       person item to update
     * @param context      context to update the data
     * @param batch        batch for updating the database
     * @throws Exception if the sync process is interrupted
     */
    private static void updatePerson(long eventRowID, long itemRowID,
                                     Person person, Context context,
                                     List<ContentProviderOperation> batch) throws Exception {
        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        SharedPreferences sp = context.getSharedPreferences("event_preferences", Context.MODE_PRIVATE);
        long personUUID = person.getId();
        // itemRowID is the owning item's id, stored as item_fk.
        String personRowID = Long.toString(personUUID);
        String selection;
        String[] selectionArgs;
        boolean isPersonToDelete = person.isDeleted();

        if (!isPersonToDelete) {
            //if person is not marked for deletion -> process person
            selection = "_id = ?";
            selectionArgs = new String[]{personRowID};
            try {
                //check if person Item is already stored in the database
                c = cr.query(personURL, null, selection, selectionArgs, null);

                ContentProviderOperation.Builder personBuilder;
                if (c.moveToFirst()) {
                    //item already in db -> update item data
                    personBuilder = ContentProviderOperation.newUpdate(personURL).withSelection(selection, selectionArgs);
                } else {
                    //item not in db yet -> add new one
                    personBuilder = ContentProviderOperation.newInsert(personURL);
                }

                personBuilder.withValue("_id", person.getId());
                personBuilder.withValue("short_title", person.getShortTitle());
                personBuilder.withValue("phone", person.getPhone());
                personBuilder.withValue("division", person.getDivision());
                personBuilder.withValue("email", person.getEmail());
                personBuilder.withValue("description", person.getDescription());
                personBuilder.withValue("name", person.getName());
                personBuilder.withValue("subtitle", person.getSubtitle());
                personBuilder.withValue("web_url", person.getWebUrl());
                personBuilder.withValue("image_url", person.getImageUrl());
                String imagePath = null;
                // Same per-event preload preference as for items; when it is off, image_data
                // becomes null.
                if (sp.getBoolean("event_preferences_preload_images_for_event_" + eventRowID, true)) {
                    imagePath = ImageUtil.storeImage(person.getImageUrl(), "" + eventRowID, context);
                }
                personBuilder.withValue("image_data", imagePath);
                personBuilder.withValue("item_fk", itemRowID);

                //add item to batch process
                batch.add(personBuilder.build());
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        } else {
            //if item is marked as deleted -> remove associated data
            selection = "_id = ?";
            selectionArgs = new String[]{personRowID};
            //remove Person data
            batch.add(ContentProviderOperation.newDelete(personURL)
                                              .withSelection(selection, selectionArgs)
                                              .build());
            // The image file is deleted immediately, while the row delete waits for the caller's
            // applyBatch.
            ImageUtil.deleteImage(person.getImageUrl(), "" + eventRowID, context);
        }
        // Addresses are visited even for a deleted person.
        List<Address> address = person.getAddresses();
        if (address != null) {
            for (Address addr : address) {
                // Person addresses use the person's id and are linked through person_fk.
                updateAddress(eventRowID, personUUID, addr, context, batch, true);
                if (isCanceled()) {
                    throw new InterruptedException("Sync process interrupted");
                }
            }
        }


    }

    private static void updateMapCoordinate(long eventRowID, long itemRowID,
                                            MapCoordinate mapCoordinate, Context context,
                                            List<ContentProviderOperation> batch) {
        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        String mapCoordinateRowID = Long.toString(mapCoordinate.getId());
        String selection;
        String[] selectionArgs;
        boolean isMapCoordinateToDelete = mapCoordinate.isDeleted();

        if (!isMapCoordinateToDelete) {
            //if mapCoordinate is not marked for deletion -> process mapCoordinate
            selection = "_id = ?";
            selectionArgs = new String[]{mapCoordinateRowID};

            try {
                //check if coordinate Item is already stored in the database
                c = cr.query(mapCoordinateURL, new String[]{"_id"}, selection, selectionArgs, null);

                ContentProviderOperation.Builder mapCoordinateBuilder;
                if (c.moveToFirst()) {
                    //item already in db -> update item data
                    mapCoordinateBuilder = ContentProviderOperation.newUpdate(mapCoordinateURL).withSelection(selection, selectionArgs);
                } else {
                    //item not in db yet -> add new one
                    mapCoordinateBuilder = ContentProviderOperation.newInsert(mapCoordinateURL);
                }

                mapCoordinateBuilder.withValue("_id", mapCoordinate.getId());
                mapCoordinateBuilder.withValue("map_item_id", mapCoordinate.getMapItemId());
                mapCoordinateBuilder.withValue("name", mapCoordinate.getName());
                mapCoordinateBuilder.withValue("target", mapCoordinate.isTarget());
                mapCoordinateBuilder.withValue("app_coords", mapCoordinate.getAppCoords());
                mapCoordinateBuilder.withValue("type", mapCoordinate.getType());
                mapCoordinateBuilder.withValue("pub", mapCoordinate.isPub());
                mapCoordinateBuilder.withValue("grid_coords", mapCoordinate.getGridCoords());
                mapCoordinateBuilder.withValue("position", mapCoordinate.getPosition());
                mapCoordinateBuilder.withValue("item_fk", itemRowID);

                //add item to batch process
                batch.add(mapCoordinateBuilder.build());
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        } else {
            //if item is marked as deleted -> remove associated data
            selection = "_id = ?";
            selectionArgs = new String[]{mapCoordinateRowID};
            //remove MapCoordinate data
            batch.add(ContentProviderOperation.newDelete(mapCoordinateURL)
                                              .withSelection(selection, selectionArgs)
                                              .build());
        }

    }

    private static void updateAddress(long eventRowID, long itemRowID,
                                      Address address, Context context,
                                      List<ContentProviderOperation> batch,
                                      boolean isPersonAddress) {
        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        String addressRowID = Long.toString(address.getId());
        String selection;
        String[] selectionArgs;
        boolean isAddressToDelete = address.isDeleted();

        if (!isAddressToDelete) {
            //if address is not marked for deletion -> process address
            selection = "_id = ?";
            selectionArgs = new String[]{addressRowID};

            try {
                //check if address Item is already stored in the database
                c = cr.query(addressURL, new String[]{"_id"}, selection, selectionArgs, null);

                ContentProviderOperation.Builder addressBuilder;
                if (c.moveToFirst()) {
                    //item already in db -> update item data
                    addressBuilder = ContentProviderOperation.newUpdate(addressURL).withSelection(selection, selectionArgs);
                } else {
                    //item not in db yet -> add new one
                    addressBuilder = ContentProviderOperation.newInsert(addressURL);
                }

                addressBuilder.withValue("_id", address.getId());
                addressBuilder.withValue("zip", address.getZip());
                addressBuilder.withValue("pbox", address.getPbox());
                addressBuilder.withValue("state", address.getState());
                addressBuilder.withValue("town", address.getTown());
                addressBuilder.withValue("country", address.getCountry());
                addressBuilder.withValue("house_no", address.getHouseNo());
                addressBuilder.withValue("street_name", address.getStreetName());

                // An address is linked either to a person or to an item. The other foreign key
                // column is not written, so an updated row keeps whatever it held there.
                if (isPersonAddress) {
                    addressBuilder.withValue("person_fk", itemRowID);
                } else {
                    addressBuilder.withValue("item_fk", itemRowID);
                }


                //add item to batch process
                batch.add(addressBuilder.build());
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        } else {
            //if item is marked as deleted -> remove associated data
            selection = "_id = ?";
            selectionArgs = new String[]{addressRowID};
            //remove Address data
            batch.add(ContentProviderOperation.newDelete(addressURL)
                                              .withSelection(selection, selectionArgs)
                                              .build());
        }

    }

    private static void updateCategory(long eventRowID, long itemRowID,
                                       Category category, Context context,
                                       List<ContentProviderOperation> batch) {
        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        SharedPreferences sp = context.getSharedPreferences("event_preferences", Context.MODE_PRIVATE);
        String categoryRowID = Long.toString(category.getId());
        String selection;
        String[] selectionArgs;
        boolean isCategoryToDelete = category.isDeleted();

        if (!isCategoryToDelete) {
            //if category is not marked for deletion -> process category
            selection = "_id = ? AND item_fk = ?";
            selectionArgs = new String[]{categoryRowID, Long.toString(itemRowID)};

            try {
                //check if categoryItem is already stored in the database
                c = cr.query(categoryURL, new String[]{"_id"}, selection, selectionArgs, null);

                ContentProviderOperation.Builder categoryBuilder;
                if (c.moveToFirst()) {
                    //item already in db -> update item data, promotion is only ever set, never reset
                    categoryBuilder = ContentProviderOperation.newUpdate(categoryURL).withSelection(selection, selectionArgs);
                    if (category.isPromoted()) {
                        categoryBuilder.withValue("promoted", category.isPromoted());
                    }
                } else {
                    //item not in db yet -> add new one
                    categoryBuilder = ContentProviderOperation.newInsert(categoryURL);
                    // New rows always get the flag, including false.
                    categoryBuilder.withValue("promoted", category.isPromoted());
                }

                categoryBuilder.withValue("_id", category.getId());
                categoryBuilder.withValue("position", category.getPosition());
                categoryBuilder.withValue("title", category.getTitle());
                categoryBuilder.withValue("description", category.getDescription());
                categoryBuilder.withValue("subtitle", category.getSubtitle());
                categoryBuilder.withValue("image_url", category.getImageUrl());
                String imagePath = null;
                if (sp.getBoolean("event_preferences_preload_images_for_event_" + eventRowID, true)) {
                    // Same per-event preload preference as for items; when it is off, image_data
                    // becomes null.
                    imagePath = ImageUtil.storeImage(category.getImageUrl(), "" + eventRowID, context);
                }
                categoryBuilder.withValue("image_data", imagePath);
                categoryBuilder.withValue("item_fk", itemRowID);

                //add item to batch process
                batch.add(categoryBuilder.build());
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        } else {
            //if item is marked as deleted -> remove associated data
            selection = "_id = ?";
            // The delete matches _id alone, so it removes this category's rows for every item, not
            // only this item's.
            selectionArgs = new String[]{categoryRowID};
            //remove category data
            batch.add(ContentProviderOperation.newDelete(categoryURL)
                                              .withSelection(selection, selectionArgs)
                                              .build());
            // The image file is deleted immediately, while the row delete waits for the caller's
            // applyBatch.
            ImageUtil.deleteImage(category.getImageUrl(), "" + eventRowID, context);
        }

    }

    /**
     * Has no delete branch: every received link is upserted by _id and rel_id, as an item may link
     * to several items, and tied to the event through event_fk.
     */
    private static void updateItemLink(long eventRowID,
                                       ItemLink itemLink, Context context,
                                       List<ContentProviderOperation> batch) {
        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        String itemlinkRowID = Long.toString(itemLink.getId());
        String selection = "_id = ? AND rel_id = ?";
        String[] selectionArgs = new String[]{itemlinkRowID, Long.toString(itemLink.getRelId())};

        try {
            //check if item link is already stored in the database
            c = cr.query(itemLinkURL, null, selection, selectionArgs, null);

            ContentProviderOperation.Builder itemlinkBuilder;
            if (c.moveToFirst()) {
                //item already in db -> update item data
                itemlinkBuilder = ContentProviderOperation.newUpdate(itemLinkURL).withSelection(selection, selectionArgs);
            } else {
                //item not in db yet -> add new one
                itemlinkBuilder = ContentProviderOperation.newInsert(itemLinkURL);
            }

            itemlinkBuilder.withValue("_id", itemLink.getId());
            itemlinkBuilder.withValue("rel_id", itemLink.getRelId());
            itemlinkBuilder.withValue("event_fk", eventRowID);
            //add item to batch process
            batch.add(itemlinkBuilder.build());

        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Update the association between groups and their child items. This is a child
     * of group in this case.
     *
     * @param groupUUID  new parent
     * @param itemUUID   item to set the parent
     * @param context    context for storing data
     * @param batch      batch where to add DB messages
     * @throws Exception if querying the mapping fails
     */
    private static void updateGroupItemMap(long groupUUID, long itemUUID, Context context,
                                           List<ContentProviderOperation> batch) throws Exception {
        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        String groupRowID = Long.toString(groupUUID);
        String itemRowID = Long.toString(itemUUID);

        String selection = "group_fk = ? AND item_fk = ?";
        String[] selectionArgs = new String[]{groupRowID, itemRowID};

        try {
            //check if groupItem is already stored in the database
            c = cr.query(groupItemMapURL, null, selection, selectionArgs, null);

            // Only inserts: an existing mapping is left as it is. Both keys are stored as text.
            if (!c.moveToFirst()) {
                //entry not found in db -> add new one
                ContentProviderOperation.Builder groupItemBuilder = ContentProviderOperation.newInsert(groupItemMapURL);

                groupItemBuilder.withValue("group_fk", groupRowID);
                groupItemBuilder.withValue("item_fk", itemRowID);
                //add item to batch process
                batch.add(groupItemBuilder.build());
            }

        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Update the association between Attachments and their child items. This is a child
     * of item in this case.
     *
     * @param itemRowID  item to set the parent
     * @param id uuid of the attachment
     * @param context    context for storing data
     * @param batch      batch where to add DB messages
     */
    private static void updateAttachmentItemMap(long itemRowID, String id, Context context,
                                      ArrayList<ContentProviderOperation> batch) {
        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        String itemRowNumber = Long.toString(itemRowID);
        String uuid = id;

        String selection = "item_fk = ? AND attachment_fk = ?";
        // attachment_fk holds the attachment's uuid text, not a numeric row id.
        String[] selectionArgs = new String[]{itemRowNumber, uuid};

        try {
            //check if the attachment mapping is already stored in the database
            c = cr.query(attachmentItemMapURL, null, selection, selectionArgs, null);

            if (!c.moveToFirst()) {
                //entry not found in db -> add new one
                ContentProviderOperation.Builder attachmentItemBuilder = ContentProviderOperation.newInsert(attachmentItemMapURL);

                attachmentItemBuilder.withValue("item_fk", itemRowNumber);
                attachmentItemBuilder.withValue("attachment_fk", uuid);
                //add item to batch process
                batch.add(attachmentItemBuilder.build());
            }

        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Update the association between ExternalLinks and their child items. This is a child
     * of item in this case.
     *
     * @param itemRowID  item to set the parent
     * @param id uuid of the externalLink
     * @param context    context for storing data
     * @param batch      batch where to add DB messages
     */
    private static void updateExternalLinkItemMap(long itemRowID, String id, Context context,
                                                ArrayList<ContentProviderOperation> batch) {
        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        String itemRowNumber = Long.toString(itemRowID);
        String uuid = id;

        // external_link_fk holds the link's uuid text, not a numeric row id.
        String selection = "item_fk = ? AND external_link_fk = ?";
        String[] selectionArgs = new String[]{itemRowNumber, uuid};

        try {
            //check if the external link mapping is already stored in the database
            c = cr.query(externalLinkItemMapURL, null, selection, selectionArgs, null);

            if (!c.moveToFirst()) {
                //entry not found in db -> add new one
                ContentProviderOperation.Builder externalLinkItemBuilder = ContentProviderOperation.newInsert(externalLinkItemMapURL);

                externalLinkItemBuilder.withValue("item_fk", itemRowNumber);
                externalLinkItemBuilder.withValue("external_link_fk", uuid);
                //add item to batch process
                batch.add(externalLinkItemBuilder.build());
            }

        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Remove the association between a group and a child item.
     *
     * @param groupUUID group the item belongs to
     * @param itemUUID  item to remove from the group
     * @param context   context
     * @param batch     batch for storing changes, do not execute
     * @return true if the last mapping of the item has been deleted
     */
    private static boolean deleteGroupItemMapping(long groupUUID, long itemUUID, Context context,
                                                  List<ContentProviderOperation> batch) {
        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        boolean deleteItem = false;
        String groupRowID = Long.toString(groupUUID);
        String itemRowID = Long.toString(itemUUID);
        // check if another group is referencing this item
        String selection = "item_fk = ?";
        String[] selectionArgs = new String[]{itemRowID};

        try {
            // Counts every group mapping of the item as stored in the provider right now; deletes
            // still queued in batch are not seen. Example: an item mapped to groups 5 and 7 has
            // two rows, so this returns false and only the mapping to this group is removed.
            // Sibling groups apply their batches before the next one runs, so a removal made in an
            // earlier group is already visible here.
            c = cr.query(groupItemMapURL, null, selection, selectionArgs, null);

            // With no mapping rows nothing is queued and false is returned, so the caller keeps
            // the item row.
            if (c.moveToFirst()) {
                //returns true if this is the last entry of the item -> delete item then
                deleteItem = c.isLast();
                selection = "group_fk = ? AND item_fk = ?";
                selectionArgs = new String[]{groupRowID, itemRowID};
                batch.add(ContentProviderOperation.newDelete(groupItemMapURL)
                                                  .withSelection(selection, selectionArgs)
                                                  .build());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return deleteItem;
    }

    /**
     * Remove the association between an attachment and an item.
     *
     * @param itemRowID item the attachment belongs to
     * @param id        uuid of the attachment
     * @param context   context
     * @param batch     batch for storing changes, do not execute
     * @return true if the last mapping of the attachment has been deleted
     */
    private static boolean deleteAttachmentItemMapping(String itemRowID, String id, Context context,
                                                       List<ContentProviderOperation> batch) {
        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        boolean deleteMap = false;
        String itemRowNumber = itemRowID;
        String uuid = id;
        // check if another item is referencing this attachment
        String selection = "attachment_fk = ?";
        String[] selectionArgs = new String[]{uuid};

        try {
            // Counts every item mapping of the attachment as stored now; deletes still queued in
            // batch are not seen. Two rows mean false, and only this item's mapping is removed.
            c = cr.query(attachmentItemMapURL, null, selection, selectionArgs, null);

            // With no mapping rows nothing is queued and false is returned, so the link or
            // attachment row stays.
            if (c.moveToFirst()) {
                //returns true if this is the last entry of the attachment -> delete attachment then
                deleteMap = c.isLast();
                selection = "item_fk = ? AND attachment_fk = ?";
                selectionArgs = new String[]{itemRowNumber, uuid};
                batch.add(ContentProviderOperation.newDelete(attachmentItemMapURL)
                                                  .withSelection(selection, selectionArgs)
                                                  .build());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return deleteMap;
    }

    /**
     * Remove the association between an external link and an item.
     *
     * @param itemRowID item the external link belongs to
     * @param id        uuid of the external link
     * @param context   context
     * @param batch     batch for storing changes, do not execute
     * @return true if the last mapping of the external link has been deleted
     */
    private static boolean deleteExternalLinkItemMapping(String itemRowID, String id, Context context,
                                                       List<ContentProviderOperation> batch) {
        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        boolean deleteMap = false;
        String itemRowNumber = itemRowID;
        String uuid = id;
        // check if another item is referencing this external link
        String selection = "external_link_fk = ?";
        String[] selectionArgs = new String[]{uuid};

        try {
            // Counts every item mapping of the external link as stored now; deletes still queued
            // in batch are not seen. Two rows mean false, and only this item's mapping is removed.
            c = cr.query(externalLinkItemMapURL, null, selection, selectionArgs, null);

            if (c.moveToFirst()) {
                //returns true if this is the last entry of the external link -> delete external link then
                deleteMap = c.isLast();
                selection = "item_fk = ? AND external_link_fk = ?";
                selectionArgs = new String[]{itemRowNumber, uuid};
                batch.add(ContentProviderOperation.newDelete(externalLinkItemMapURL)
                                                  .withSelection(selection, selectionArgs)
                                                  .build());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return deleteMap;
    }

    /**
     * Sends a progress report in a null-safe way (if the progressReport instance
     * is null than no report is send)
     *
     * @param pr   instance to send the progress data
     * @param progress  current progress in percent
     * @param task a short description of the task
     */
    protected static void reportProgress(IProgressReport pr, double progress, String task){
        if (pr != null){
            pr.reportProgress(progress, task);
        }
    }

    /**
     * Sends a progress report in a null-safe way (if the progressReport instance
     * is null than no report is send)
     *
     * @param pr   instance to send the progress data
     * @param task a short description of the task
     */
    protected static void reportProgress(IProgressReport pr, String task){
        if (pr != null){
            pr.reportProgress(task);
        }
    }

    /**
     * Sends a progress report in a null-safe way (if the progressReport instance
     * is null than no report is send)
     *
     * @param pr   instance to send the progress data
     * @param progress  current progress in percent
     */
    protected static void reportProgress(IProgressReport pr, double progress){
        if (pr != null){
            pr.reportProgress(progress);
        }
    }

    /**
     * Check whether the current thread has been interrupted.
     *
     * @return true if the current thread has been interrupted
     */
    public static boolean isCanceled() {
        // Reads the interrupt flag without clearing it, unlike Thread.interrupted(). The thread
        // therefore stays marked interrupted after callers throw InterruptedException.
        return Thread.currentThread().isInterrupted();
    }
}
