/*
 * Shows one module's content as a drill-down list: first groups, then the items of a chosen group
 * (news, party or referent items, map halls or other items), and for party items a category tree
 * plus country and category filter dialogs. Navigation state lives in static maps keyed by module
 * id, so the history, header texts and current items outlive a single fragment instance and are
 * shared by all instances; category and country lists are keyed by group id instead. onResume
 * either reuses the adapter the instance still holds or loads groups from DatabaseAccessUtil, and
 * tapping a group pushes a GroupHistory entry that onBackPressed later pops through
 * setHistoryAdapter. Dialog activities return through onActivityResult by request code, and slow
 * work runs in AsyncTasks; the static maps are created in initHashMaps from onResume, so list
 * clicks and back presses rely on onResume having run first.
 */
package com.norrovio.android.event.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovio.android.dialog.activity.ListDialog;
import com.norrovio.android.dialog.activity.ProgressDialog;
import com.norrovio.android.dialog.model.ListDialogItem;
import com.norrovio.android.event.R;
import com.norrovio.android.event.activity.ContentItemFragmentActivity;
import com.norrovio.android.event.activity.EventItemActivity;
import com.norrovio.android.event.activity.FairTabActivity;
import com.norrovio.android.event.activity.GalleryActivity;
import com.norrovio.android.event.activity.MapActivity;
import com.norrovio.android.event.activity.NewsItemActivity;
import com.norrovio.android.event.activity.PartyItemActivity;
import com.norrovio.android.event.activity.ReferentItemActivity;
import com.norrovio.android.event.adapter.CategoryListAdapter;
import com.norrovio.android.event.adapter.GenericGroupListAdapter;
import com.norrovio.android.event.adapter.GenericItemListAdapter;
import com.norrovio.android.event.adapter.GenericNewsItemListAdapter;
import com.norrovio.android.event.adapter.GenericPartyReferentItemListAdapter;
import com.norrovio.android.event.constant.CommonConstants;
import com.norrovio.android.event.enumeration.ItemType;
import com.norrovio.android.event.model.AdItem;
import com.norrovio.android.event.model.Address;
import com.norrovio.android.event.model.Category;
import com.norrovio.android.event.model.ContentItem;
import com.norrovio.android.event.model.EventInfo;
import com.norrovio.android.event.model.EventItem;
import com.norrovio.android.event.model.Group;
import com.norrovio.android.event.model.GroupHistory;
import com.norrovio.android.event.model.Item;
import com.norrovio.android.event.model.MapCoordinate;
import com.norrovio.android.event.model.MapItem;
import com.norrovio.android.event.model.MediaItem;
import com.norrovio.android.event.model.NewsItem;
import com.norrovio.android.event.model.PartyItem;
import com.norrovio.android.event.model.ReferentItem;
import com.norrovio.android.event.model.RouteItem;
import com.norrovio.android.event.util.ActionBarUtils;
import com.norrovio.android.event.util.AnalyticsUtils;
import com.norrovio.android.event.util.CommonItemDetailMethods;
import com.norrovio.android.event.util.DatabaseAccessUtil;
import com.norrovio.android.event.util.EventTextUtils;
import com.norrovio.android.event.util.PartyItemFilterUtil;
import com.norrovio.android.event.util.Properties;
import com.norrovio.android.event.util.RssReceiver;
import com.norrovio.android.event.util.RssUtil;
import com.norrovio.android.rssparser.model.RssFeed;
import com.norrovio.android.view.ScalableImageView;

import java.math.BigDecimal;
import java.text.Collator;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The purpose of this class is to be a generic data list for groups and items.
 */
@SuppressLint("InflateParams")
public class GenericListFragment extends Fragment {
    // debug
    private static final String TAG = GenericListFragment.class.getSimpleName();

    /**
     * onResume restores the first non-null adapter in the order news, party/referent, item, group,
     * category. The branches that switch to one of the first four adapters null the other three so
     * that this chain picks the list that was last shown.
     */
    private GenericGroupListAdapter mGroupAdapter = null;
    private GenericItemListAdapter mItemAdapter = null;
    private GenericNewsItemListAdapter mNewsItemAdapter = null;
    private GenericPartyReferentItemListAdapter mPartyReferentItemAdapter = null;
    private CategoryListAdapter mCategoryAdapter = null;

    /**
     * Per-module stack of GroupHistory entries; the last element is the one restored on back. It
     * is static, so it is shared by every instance and survives recreation of the fragment;
     * clearHistory empties it for all modules.
     */
    private static Map<String, ArrayList<GroupHistory>> mHistory = null;
    /**
     * The group list currently displayed for each module; fillHistoryList stores it in each new
     * history entry so back navigation can show it again.
     */
    private static Map<String, ArrayList<Group>> mCurrentGroupList = null;
    /**
     * Unfiltered items per module; the filters and the restore paths in onResume read from here.
     * Because getNewsList appends feed entries to the list it is given, a stored news list also
     * holds those entries.
     */
    private static Map<String, ArrayList<? extends Item>> mCurrentItems = null;
    /**
     * Result of the most recent category or country filter per module, written by
     * FilterPartyItemTask on a worker thread and by onActivityResult.
     */
    private static Map<String, ArrayList<? extends Item>> mCurrentFilteredItems = null;
    /**
     * Created in onCreate from the activity's content resolver; checkDatabaseAccessUtil recreates
     * it if it is null before a query.
     */
    private DatabaseAccessUtil mDau = null;

    /**
     * Header texts per module, read by showListHeader and saved into history entries so a restored
     * level gets its own title back.
     */
    private static Map<String, String> mShortTitle = null;
    private static Map<String, String> mSubtitle = null;
    private static Map<String, String> mDescription = null;

    /**
     * Id of the group currently shown per module, kept as a string. It is also the key into
     * mCategoryList and mCountryList and the group argument for all PartyItemFilterUtil calls.
     */
    private static Map<String, String> mGroupId = null;
    /**
     * Filter lists keyed by group id, not module id; AsyncFilterTask builds each list once and
     * later visits to the same group reuse it.
     */
    private static Map<String, ArrayList<ListDialogItem>> mCategoryList = null;
    private static Map<String, ArrayList<ListDialogItem>> mCountryList = null;

    /**
     * Views of the list header, looked up once in inflateListHeader; showListHeader toggles their
     * visibility.
     */
    private LinearLayout llHeaderContainer;
    private LinearLayout llTitleContainer;

    /**
     * The list, the container holding the progress view, and the progress text that mHandler
     * updates while items load.
     */
    private ListView mList;
    private LinearLayout llPbl;
    private TextView tvLoading;

    /**
     * Read from the "_id" argument in onCreateView; most static maps use it as their key.
     */
    private String mModuleId;

    /**
     * Request codes for the dialog activities. onActivityResult dispatches on them; code 3 marks
     * the loading dialog that waits until the filter lists are ready.
     */
    public static final int PARTY_ITEM_CATEGORY_REQUEST_CODE = 0;
    public static final int PARTY_ITEM_COUNTRY_REQUEST_CODE = 1;
    public static final int PARTY_ITEM_FILTER_REQUEST_CODE = 2;
    public static final int PARTY_ITEM_FILTER_READY = 3;

    /**
     * showFilter decides whether onCreateOptionsMenu adds the filter entry. hasHallListAd tells
     * showListHeader to leave the hall promotion image visible.
     */
    private boolean showFilter = false;
    private boolean hasHallListAd = false;

    /**
     * For the product/services module, the "exhibitorId" argument: groups are loaded by this
     * module id and it replaces the module id inside mEventInfo.
     */
    private String mFilterModuleId;

    /**
     * mEventInfo goes to every adapter and detail screen. mFilterAdItem is the ad looked up with
     * location "filter", shown in the filter dialog and used when its image is tapped.
     */
    private EventInfo mEventInfo;
    private AdItem mFilterAdItem;

    /**
     * Maps a displayed country name to the uppercase country code it came from; getCountryList
     * fills it and the country filter uses it to turn the chosen title back into a code.
     */
    private HashMap<String, String> localeIds = null;

    /**
     * Static, so shared across instances: the last category drilled into. Picking the same id
     * again filters instead of drilling. Reset when a new choice starts from a category list.
     */
    private static int lastCategory = -1;
    /**
     * Set just before a dialog activity is launched, so that the onResume which follows the dialog
     * skips rebuilding the list that onActivityResult has already set; onResume clears it again.
     */
    private boolean isListDialogShown = false;

    /**
     * First visible row and its pixel offset, saved in onPause and applied in onResume so the list
     * reopens where it was.
     */
    private int mCurrentListPosition = 0;
    private int mCurrentListPositionOffset = 0;

    /**
     * Hall promotion image and its divider inside the header; showPromotionImage shows them and
     * showListHeader hides them when there is no hall ad.
     */
    private ScalableImageView sivPromotionImage;
    private View vHallmapPromotionDivider;

    /**
     * Handles taps on group rows. A group with several child groups shows those children with this
     * same listener, so drilling can repeat; otherwise the items of the group, or of its only
     * child, are shown or opened.
     */
    private OnItemClickListener onGroupItemListClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The filter menu entry is dropped on every navigation; the party-item branch below
            // turns it back on and the menu is rebuilt at the end.
            if (showFilter) {
                showFilter = false;
            }

            // With a header view added, the adapter returned here wraps the real one, and tapping
            // the header yields null, which the check below skips.
            Group group = (Group)mList.getAdapter().getItem(position);
            if (group != null) {
                checkDatabaseAccessUtil();
                long groupId = group.getId();
                mGroupId.put(mModuleId, group.getId() + "");
                // Child groups of the tapped group, sorted by position and then by title.
                ArrayList<Group> items = mDau.getGroupsByGroupId(groupId + "");
                Collections.sort(items, groupComparator);

                // At most one child group: the group level is skipped. With exactly one child its
                // items are loaded instead; for example, tapping group 10 whose only child is 11
                // loads the items of 11.
                if (items.size() <= 1) {
                    if (items.size() == 1) {
                        groupId = items.get(0).getId();
                    }

                    checkDatabaseAccessUtil();
                    ArrayList<? extends Item> itemList = mDau.getItemsByGroupId(groupId + "", null);
                    // No items: only a toast and a log entry; history and list stay unchanged.
                    if (itemList.size() == 0) {
                        Toast.makeText(getActivity(), getString(R.string.error_item_not_found),
                                Toast.LENGTH_SHORT).show();
                        Log.e(TAG, "Item ID not found!");
                    } else if (itemList.size() == 1) {
                        Item item = itemList.get(0);
                        findAndStartItemDetailActivity(item, true);
                    } else {
                        // The history entry must be pushed before the header maps are overwritten,
                        // because fillHistoryList snapshots the current group list and texts for
                        // the way back.
                        fillHistoryList(group);

                        mShortTitle.put(mModuleId, group.getTitle());
                        mSubtitle.put(mModuleId, group.getSubtitle());
                        mDescription.put(mModuleId, group.getDescription());
                        mGroupId.put(mModuleId, group.getId() + "");
                        showListHeader();

                        // Stored before any adapter is built, since the filter setup and later
                        // onResume calls read the items from this map.
                        mCurrentItems.put(mModuleId, itemList);
                        // The first item's type decides the adapter for the whole list, so the
                        // list is treated as being all of one kind.
                        if (itemList.get(0) instanceof NewsItem) {
                            // getNewsList formats the dates, adds the feed entries to this same
                            // list and sorts it newest first, so the stored list and the adapter's
                            // list are one object.
                            mNewsItemAdapter = new GenericNewsItemListAdapter(getActivity(),
                                    getNewsList((ArrayList<NewsItem>)mCurrentItems.get(mModuleId)), mEventInfo);
                            mList.setAdapter(mNewsItemAdapter);
                            // Item lists get no list-level click handler here; only group and
                            // category lists route taps through this fragment.
                            mList.setOnItemClickListener(null);

                            mGroupAdapter = null;
                            mPartyReferentItemAdapter = null;
                            mItemAdapter = null;
                        } else if (itemList.get(0) instanceof PartyItem) {
                            // Referent lists are sorted by name through referentItemComparator;
                            // other party lists use partyItemComparator, which puts premium items
                            // first.
                            if (itemList.get(0) instanceof ReferentItem) {
                                Collections.sort((ArrayList<ReferentItem>)mCurrentItems.get(mModuleId),
                                        referentItemComparator);
                            } else {
                                Collections.sort((ArrayList<PartyItem>)mCurrentItems.get(mModuleId),
                                        partyItemComparator);
                            }
                            // The filter is offered only when the feature is enabled and the items
                            // are not referents. initializeCategories starts the category setup,
                            // AsyncFilterTask waits for it and builds the lists, and showFilter
                            // takes effect when the menu is rebuilt at the end.
                            if (Properties.hasPartyItemFilter(getActivity().getApplicationContext())
                                    && !(mCurrentItems.get(mModuleId).get(0) instanceof ReferentItem)) {
                                PartyItemFilterUtil.initializeCategories(getActivity()
                                        .getApplicationContext(),
                                        (ArrayList<PartyItem>)mCurrentItems.get(mModuleId), mGroupId.get(mModuleId));

                                AsyncFilterTask task = new AsyncFilterTask();
                                task.execute();
                                showFilter = true;
                            }
                            mPartyReferentItemAdapter = new GenericPartyReferentItemListAdapter(
                                    getActivity(), (ArrayList<PartyItem>)mCurrentItems.get(mModuleId),
                                    mEventInfo);
                            mList.setAdapter(mPartyReferentItemAdapter);
                            mList.setOnItemClickListener(null);

                            mGroupAdapter = null;
                            mNewsItemAdapter = null;
                            mItemAdapter = null;
                        } else {
                            // Hall lists look up an ad with location "halls"; when there is none
                            // the flag is cleared so showListHeader hides the promotion image.
                            if (mCurrentItems.get(mModuleId).get(0) instanceof MapItem) {
                                AdItem adItem = mDau.getAdItemByLocationAndEventId(mEventInfo.getEventId(),
                                        "halls");
                                if (adItem != null) {
                                    showPromotionImage(adItem);
                                } else {
                                    hasHallListAd = false;
                                }
                            }

                            mItemAdapter = new GenericItemListAdapter(getActivity(),
                                    (ArrayList<Item>)mCurrentItems.get(mModuleId), mEventInfo);
                            mList.setAdapter(mItemAdapter);
                            mList.setOnItemClickListener(null);

                            mGroupAdapter = null;
                            mNewsItemAdapter = null;
                            mPartyReferentItemAdapter = null;
                        }
                    }
                } else {
                    // Several child groups: this level is saved to history and the children are
                    // shown with this same listener.
                    fillHistoryList(group);

                    mShortTitle.put(mModuleId, group.getTitle());
                    mSubtitle.put(mModuleId, group.getSubtitle());
                    mDescription.put(mModuleId, group.getDescription());
                    mGroupId.put(mModuleId, group.getId() + "");
                    showListHeader();

                    mCurrentGroupList.put(mModuleId, items);
                    Collections.sort(items, groupComparator);
                    mGroupAdapter = new GenericGroupListAdapter(getActivity()
                            .getApplicationContext(), R.layout.grouplist_item, items);
                    mList.setAdapter(mGroupAdapter);
                    mList.setOnItemClickListener(onGroupItemListClickListener);

                    mItemAdapter = null;
                    mNewsItemAdapter = null;
                    mPartyReferentItemAdapter = null;
                }
            }
            // Rebuilds the options menu so the filter entry follows the new value of showFilter.
            getActivity().supportInvalidateOptionsMenu();
        }
    };

    /**
     * Handles taps in the category tree. It drills into a category that has subcategories, and
     * otherwise filters party items by the chosen category.
     */
    private OnItemClickListener onCategoryListClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position, long rowId) {
            // Only rows whose tag is a CategoryListAdapter.ViewHolder carry a category; the header
            // row and any other row are ignored.
            if (view != null && view.getTag() != null
                    && view.getTag() instanceof CategoryListAdapter.ViewHolder) {
                CategoryListAdapter.ViewHolder holder = (CategoryListAdapter.ViewHolder)view
                        .getTag();
                ListDialogItem dialogItem = holder.item;
                int id = dialogItem.getId();
                // Direct subcategories of the chosen id within the current group.
                ArrayList<Category> subCats = PartyItemFilterUtil.getSubCategories(id,
                        mGroupId.get(mModuleId));

                // The visible category list is pushed to history before anything changes, so back
                // returns to it through setHistoryAdapter; this happens whether the tap drills or
                // filters.
                fillHistoryList(mCategoryAdapter.getItems());
                // A tap drills only when the id differs from the last drilled one, it has
                // subcategories and the hierarchy is valid. Example: with lastCategory -1, tapping
                // 7 that has children 8 and 9 shows those two and sets lastCategory to 7; tapping
                // leaf 8 then filters by 8.
                if (lastCategory != id && !subCats.isEmpty() && PartyItemFilterUtil.hasValidCategoryHierarchy()) {
                    lastCategory = id;
                    ArrayList<ListDialogItem> listItems = new ArrayList<ListDialogItem>();

                    // Each child is flagged if it has children of its own; the lookup gets its
                    // subtitle, which getCategoryList treats as a dot-separated path.
                    for (Category cat : subCats) {
                        boolean hasSub = PartyItemFilterUtil.hasSubCategories(cat.getSubtitle(),
                                mGroupId.get(mModuleId));
                        ListDialogItem item = new ListDialogItem((int)cat.getId(), cat.getTitle(),
                                hasSub);
                        listItems.add(item);
                    }
                    mCategoryAdapter = new CategoryListAdapter(getActivity(), R.layout.category_list_item, listItems);
                    mList.setAdapter(mCategoryAdapter);
                    mList.setOnItemClickListener(onCategoryListClickListener);
                } else {
                    // Leaf, repeated id or flat hierarchy: the party items are filtered on a
                    // worker thread.
                    FilterPartyItemTask task = new FilterPartyItemTask();
                    task.execute(id);
                }
            }
        }
    };

    /**
     * Filters the current group's party items by one category id off the UI thread, sorts them,
     * and shows them while the loading view covers the list.
     */
    private class FilterPartyItemTask extends AsyncTask<Integer, Void, ArrayList<? extends Item>> {

        @Override
        protected void onPreExecute() {
            // Hides the list, shows the loading view and clears progress text left over from an
            // earlier item load.
            if (mList != null) {
                mList.setVisibility(View.GONE);
            }
            if (llPbl != null) {
                llPbl.setVisibility(View.VISIBLE);
            }

            if (tvLoading != null) {
                tvLoading.setText("");
            }
        }

        @Override
        protected ArrayList<? extends Item> doInBackground(Integer... params) {
            ArrayList<?> itemList = null;
            int id = params[0];

            // Runs on the worker thread and writes the filtered items into the shared static map
            // before returning them.
            mCurrentFilteredItems.put(mModuleId, PartyItemFilterUtil.getPartyItemsByCategoryId(getActivity()
                    .getApplicationContext(), id + "", mModuleId, mGroupId.get(mModuleId)));
            itemList = mCurrentFilteredItems.get(mModuleId);
            Collections.sort((List<PartyItem>)itemList, partyItemComparator);

            return (ArrayList<? extends Item>)itemList;
        }

        @Override
        protected void onPostExecute(ArrayList<? extends Item> itemList) {
            // Replaces only the list adapter and the party adapter field; the other adapter fields
            // keep their values.
            mPartyReferentItemAdapter = new GenericPartyReferentItemListAdapter(getActivity(),
                    (ArrayList<PartyItem>)itemList, mEventInfo);
            mList.setAdapter(mPartyReferentItemAdapter);
            mList.setOnItemClickListener(null);

            if (llPbl != null) {
                llPbl.setVisibility(View.GONE);
            }
            if (mList != null) {
                mList.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Waits until PartyItemFilterUtil reports its categories initialized, polling every 100 ms,
     * then builds the category and country lists for the current group if they are missing. On
     * interruption it returns at once without building them.
     */
    private class AsyncFilterTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            while (!PartyItemFilterUtil.isCategoriesInitialized()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return null;
                }
            }

            // A null entry means this group's list has not been built yet; passing null as the
            // category id gives the top-level categories.
            if (mCategoryList.get(mGroupId.get(mModuleId)) == null) {
                mCategoryList.put(mGroupId.get(mModuleId), getCategoryList(null,
                        (ArrayList<PartyItem>)mCurrentItems.get(mModuleId)));
            }
            if (mCountryList.get(mGroupId.get(mModuleId)) == null) {
                mCountryList.put(mGroupId.get(mModuleId), getCountryList((ArrayList<PartyItem>)mCurrentItems
                        .get(mModuleId)));
            }

            return null;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Void result) {
            // Rebuilds the menu so the filter entry can appear, and broadcasts the dismiss-dialog
            // action. A loading dialog started by onOptionsItemSelected returns under
            // PARTY_ITEM_FILTER_READY, where onActivityResult continues the filter flow.
            getActivity().supportInvalidateOptionsMenu();
            getActivity().getApplication().sendBroadcast(
                    new Intent("com.norrovio.android.dialog.DISMISS_DIALOG"));

            // The product/services module shows the category tree as its main list instead of a
            // filter menu: with no categories the empty-results container appears, otherwise the
            // top-level categories with lastCategory reset so every first tap can drill.
            if (CommonConstants.ID_PRODUCT_SERVICES.toString().equals(mModuleId)) {
                ArrayList<ListDialogItem> itemList = mCategoryList.get(mGroupId.get(mModuleId));
                if (itemList == null || itemList.size() <= 0) {
                    if (llPbl != null) {
                        llPbl.setVisibility(View.GONE);
                    }
                    if (mList != null) {
                        mList.setVisibility(View.GONE);
                    }
                    View rootView = getView();
                    if (rootView != null) {
                        View emptyResultsSet = getView().findViewById(R.id.emptyResultsetContainer);
                        emptyResultsSet.setVisibility(View.VISIBLE);
                    }
                } else {
                    lastCategory = -1;
                    mCategoryAdapter = new CategoryListAdapter(getActivity(),
                            R.layout.category_list_item, itemList);
                    mList.setAdapter(mCategoryAdapter);
                    mList.setOnItemClickListener(onCategoryListClickListener);
                    if (llPbl != null) {
                        llPbl.setVisibility(View.GONE);
                    }
                    if (mList != null) {
                        mList.setVisibility(View.VISIBLE);
                    }
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Loads the items of one group id on a worker thread, reports progress through
     * GetItemProgressListener, and on the UI thread picks the adapter from the first item's type,
     * in the same way as the group click listener.
     */
    private class GetItemsTask extends AsyncTask<String, Void, ArrayList<? extends Item>> {

        @Override
        protected void onPreExecute() {
            if (mList != null) {
                mList.setVisibility(View.GONE);
            }
            if (llPbl != null) {
                llPbl.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected ArrayList<? extends Item> doInBackground(String... params) {
            String id = params[0];
            // mDau is used here on the worker thread; the listener passes its counts back to the
            // UI thread through mHandler.
            return mDau.getItemsByGroupId(id, new GetItemProgressListener());
        }

        @Override
        protected void onPostExecute(ArrayList<? extends Item> itemList) {
            // A null or empty result only swaps the loading view for the list; no adapter is set.
            if (itemList != null && itemList.size() > 0) {
                if (itemList.get(0) instanceof NewsItem) {
                    // newsItemList is the same object as itemList, now holding the feed entries
                    // too, so the stored list includes them.
                    ArrayList<NewsItem> newsItemList = getNewsList((ArrayList<NewsItem>)itemList);
                    mCurrentItems.put(mModuleId, itemList);
                    mNewsItemAdapter = new GenericNewsItemListAdapter(getActivity(), newsItemList,
                            mEventInfo);
                    mList.setAdapter(mNewsItemAdapter);
                    mList.setOnItemClickListener(null);

                    mGroupAdapter = null;
                    mPartyReferentItemAdapter = null;
                    mItemAdapter = null;
                } else if (itemList.get(0) instanceof PartyItem) {
                    if (itemList.get(0) instanceof ReferentItem) {
                        Collections.sort((List<ReferentItem>)itemList, referentItemComparator);
                    } else {
                        Collections.sort((List<PartyItem>)itemList, partyItemComparator);
                    }
                    mCurrentItems.put(mModuleId, itemList);
                    // Product/services: no party adapter is set here. The category tree from
                    // AsyncFilterTask becomes the list, and keeping the party adapter null stops
                    // onResume from restoring a flat party list.
                    if (CommonConstants.ID_PRODUCT_SERVICES.toString().equals(mModuleId)) {
                        PartyItemFilterUtil.initializeCategories(getActivity().getApplicationContext(),
                                (ArrayList<PartyItem>)mCurrentItems.get(mModuleId), mGroupId.get(mModuleId));

                        AsyncFilterTask task = new AsyncFilterTask();
                        task.execute();

                        mPartyReferentItemAdapter = null;
                    } else {
                        if (Properties.hasPartyItemFilter(getActivity().getApplicationContext())
                                && !(itemList.get(0) instanceof ReferentItem)) {
                            PartyItemFilterUtil.initializeCategories(getActivity()
                                    .getApplicationContext(),
                                    (ArrayList<PartyItem>)mCurrentItems.get(mModuleId), mGroupId.get(mModuleId));

                            AsyncFilterTask task = new AsyncFilterTask();
                            task.execute();
                            showFilter = true;
                        }
                        mPartyReferentItemAdapter = new GenericPartyReferentItemListAdapter(
                                getActivity(), (ArrayList<PartyItem>)mCurrentItems.get(mModuleId),
                                mEventInfo);
                        mList.setAdapter(mPartyReferentItemAdapter);
                        mList.setOnItemClickListener(null);
                    }

                    mGroupAdapter = null;
                    mNewsItemAdapter = null;
                    mItemAdapter = null;
                } else {
                    // Hall lists are sorted by hall code with mapItemComparator after the hall ad
                    // lookup.
                    if (itemList.get(0) instanceof MapItem) {
                        AdItem adItem = mDau.getAdItemByLocationAndEventId(mEventInfo.getEventId(),
                                "halls");
                        if (adItem != null) {
                            showPromotionImage(adItem);
                        } else {
                            hasHallListAd = false;
                        }

                        Collections.sort((List<Item>)itemList, mapItemComparator);
                    }

                    mCurrentItems.put(mModuleId, itemList);
                    mItemAdapter = new GenericItemListAdapter(getActivity(),
                            (ArrayList<Item>)mCurrentItems.get(mModuleId), mEventInfo);
                    mList.setAdapter(mItemAdapter);
                    mList.setOnItemClickListener(null);

                    mGroupAdapter = null;
                    mNewsItemAdapter = null;
                    mPartyReferentItemAdapter = null;
                }

                // For the product/services module visibility is left to
                // AsyncFilterTask.onPostExecute, which shows either the category list or the empty
                // container.
                if (!CommonConstants.ID_PRODUCT_SERVICES.toString().equals(mModuleId)) {
                    if (llPbl != null) {
                        llPbl.setVisibility(View.GONE);
                    }
                    if (mList != null) {
                        mList.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (llPbl != null) {
                    llPbl.setVisibility(View.GONE);
                }
                if (mList != null) {
                    mList.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Passed to DatabaseAccessUtil.getItemsByGroupId while items load; it turns each progress call
     * into a Message for mHandler, so the text is set on the thread that owns the handler rather
     * than on the calling thread.
     */
    public class GetItemProgressListener {

        public void setProgress(int progress, int max) {
            if (tvLoading != null) {
                Message msg = new Message();

                // Product/services shows a percentage: progress 37 of max 200 gives 18.5, which
                // BigDecimal.intValue cuts to 18, with arg2 fixed at 100. Progress 0 is set
                // directly and skips the division.
                if (CommonConstants.ID_PRODUCT_SERVICES.toString().equals(mModuleId)) {
                    msg.what = 0;

                    if (progress == 0) {
                        msg.arg1 = 0;
                    } else {
                        BigDecimal b = new BigDecimal((double)progress / (double)max * 100.0);
                        msg.arg1 = b.intValue();
                    }
                    msg.arg2 = 100;
                } else {
                    // Other modules send raw counts, shown as for example "37 of 200 loaded".
                    msg.what = 1;
                    msg.arg1 = progress;
                    msg.arg2 = max;
                }

                // Nothing is sent before onCreateView has found tvLoading.
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Created with the default constructor, so it delivers messages on the looper of the thread
     * that built the fragment. what 0 shows the percentage text, as in "…18%)", and what 1 shows
     * the counts; any other code is ignored.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                tvLoading.setText(getString(R.string.tab_products_services) + " "
                        + getString(R.string.category_progress_part_text) + msg.arg1 + "%)");
                break;
            case 1:
                tvLoading.setText(msg.arg1 + " " + getString(R.string.of) + " " + msg.arg2 + " "
                        + getString(R.string.loaded));
                break;
            default:
                break;
            }
        }
    };

    /**
     * Sorting method for news items
     */
    private Comparator<NewsItem> sectionComparator = new Comparator<NewsItem>() {

        // Orders news newest first. Items without a formatted date go last: lhs undated and rhs
        // dated gives 1 - 0 = 1, and two undated items compare equal.
        @Override
        public int compare(NewsItem lhs, NewsItem rhs) {
            int result = 0;

            if (lhs.getFormattedDate() == null || rhs.getFormattedDate() == null) {
                // Items without a formatted date sort after dated ones.
                return (lhs.getFormattedDate() == null ? 1 : 0)
                        - (rhs.getFormattedDate() == null ? 1 : 0);
            }

            // Both dates are parsed with the same detail_date pattern that getNewsList used to
            // write them; a parse failure is logged and the pair counts as equal.
            SimpleDateFormat formatter = new SimpleDateFormat(getString(R.string.detail_date));
            try {
                Date lhsDate = formatter.parse(lhs.getFormattedDate());
                Date rhsDate = formatter.parse(rhs.getFormattedDate());

                result = rhsDate.compareTo(lhsDate);
            } catch (ParseException e) {
                Log.e(TAG, e.getMessage());
            }

            return result;
        }
    };

    /**
     * Sorts the country entries by title with a Collator for the default locale, created on first
     * use.
     */
    private Comparator<ListDialogItem> localeStringComparator = new Comparator<ListDialogItem>() {
        Collator collator;

        @Override
        public int compare(ListDialogItem lhs, ListDialogItem rhs) {
            if (collator == null) {
                collator = Collator.getInstance();
            }
            return collator.compare(lhs.getTitle(), rhs.getTitle());
        }
    };

    /**
     * Sorting method for groups.
     */
    private Comparator<Group> groupComparator = new Comparator<Group>() {
        // Sorts groups by ascending position and breaks ties by collated title; for example
        // positions 2 and 1 put the second group first, and equal positions order "Apple" before
        // "Bar".
        Collator collator;

        @Override
        public int compare(Group lhs, Group rhs) {
            if (collator == null) {
                collator = Collator.getInstance();
            }
            Integer lhsPosition = lhs.getPosition();
            Integer rhsPosition = rhs.getPosition();

            return (lhsPosition.compareTo(rhsPosition) == 0) ? collator.compare(lhs.getTitle(),
                    rhs.getTitle()) : lhsPosition.compareTo(rhsPosition);
        }
    };

    /**
     * Sorting method for party items.
     */
    private Comparator<PartyItem> partyItemComparator = new Comparator<PartyItem>() {
        // Orders party items premium first. Among items of equal premium status, premium items
        // with a section title come first, grouped and ordered by section title; every tie, and
        // every item without a section, is ordered by sort name, falling back to title,
        // case-folded.
        private Collator collator;
        private Map<String, String> sectionTitleMap;

        @Override
        public int compare(PartyItem lhs, PartyItem rhs) {
            int result = 0;

            if (collator == null) {
                collator = Collator.getInstance();
            }

            if (lhs.isPremium() && !rhs.isPremium()) {
                result = -1;
            } else if (!lhs.isPremium() && rhs.isPremium()) {
                result = 1;
            } else {
                // Rebuilt for every comparison and holding at most the two section titles, it
                // marks which side is a premium item with a non-empty section.
                sectionTitleMap = new HashMap<String, String>();
                if (lhs.isPremium() && !EventTextUtils.isEmpty(lhs.getSectionTitle())) {
                    sectionTitleMap.put(lhs.getSectionTitle(), lhs.getSectionTitle());
                }
                if (rhs.isPremium() && !EventTextUtils.isEmpty(rhs.getSectionTitle())) {
                    sectionTitleMap.put(rhs.getSectionTitle(), rhs.getSectionTitle());
                }

                // Both sides sectioned: the same section is ordered by name, different sections by
                // section title. If only one side is sectioned it comes first; the following
                // branches return -1 or 1.
                if (sectionTitleMap != null && sectionTitleMap.containsKey(lhs.getSectionTitle())
                        && sectionTitleMap.containsKey(rhs.getSectionTitle())) {
                    if (lhs.getSectionTitle().equals(rhs.getSectionTitle())) {
                        // When only one side has a sort name, that name is compared with the other
                        // side's title; for example sort name "MUELLER" against title "Meyer"
                        // compares "MUELLER" with "MEYER".
                        if (!EventTextUtils.isEmpty(lhs.getSortName())
                                && !EventTextUtils.isEmpty(rhs.getSortName())) {
                            result = collator.compare(lhs.getSortName().toUpperCase(), rhs
                                    .getSortName().toUpperCase());
                        } else if (!EventTextUtils.isEmpty(lhs.getSortName())) {
                            result = collator.compare(lhs.getSortName().toUpperCase(), rhs.getTitle()
                                    .toUpperCase());
                        } else if (!EventTextUtils.isEmpty(rhs.getSortName())) {
                            result = collator.compare(lhs.getTitle().toUpperCase(), rhs
                                    .getSortName().toUpperCase());
                        } else {
                            result = collator.compare(lhs.getTitle().toUpperCase(), rhs.getTitle()
                                    .toUpperCase());
                        }
                    } else {
                        result = collator.compare(lhs.getSectionTitle(), rhs.getSectionTitle());
                    }
                } else if (sectionTitleMap != null
                        && sectionTitleMap.containsKey(lhs.getSectionTitle())
                        && !sectionTitleMap.containsKey(rhs.getSectionTitle())) {
                    result = -1;
                } else if (sectionTitleMap != null
                        && !sectionTitleMap.containsKey(lhs.getSectionTitle())
                        && sectionTitleMap.containsKey(rhs.getSectionTitle())) {
                    result = 1;
                } else {
                    // Unsectioned pairs use the same name rules as a shared section: the sort name
                    // where present, otherwise the title, both uppercased.
                    if (!EventTextUtils.isEmpty(lhs.getSortName())
                            && !EventTextUtils.isEmpty(rhs.getSortName())) {
                        result = collator.compare(lhs.getSortName().toUpperCase(), rhs.getSortName()
                                .toUpperCase());
                    } else if (!EventTextUtils.isEmpty(lhs.getSortName())) {
                        result = collator.compare(lhs.getSortName().toUpperCase(), rhs.getTitle()
                                .toUpperCase());
                    } else if (!EventTextUtils.isEmpty(rhs.getSortName())) {
                        result = collator.compare(lhs.getTitle().toUpperCase(), rhs.getSortName()
                                .toUpperCase());
                    } else {
                        result = collator.compare(lhs.getTitle().toUpperCase(), rhs.getTitle()
                                .toUpperCase());
                    }
                }
            }

            return result;
        }
    };

    /**
     * Sorting method for referent items.
     */
    private Comparator<ReferentItem> referentItemComparator = new Comparator<ReferentItem>() {
        // Orders referent items like partyItemComparator but without the premium-first step:
        // premium items with a section title come first, grouped by section and then by name, and
        // the rest follow by uppercased name. Example: a premium item in section "Keynote" sorts
        // before a non-premium one (-1).
        private Collator collator;
        private Map<String, String> sectionTitleMap;

        @Override
        public int compare(ReferentItem lhs, ReferentItem rhs) {
            int result = 0;

            if (collator == null) {
                collator = Collator.getInstance();
            }

            // Holds only the section titles of premium items with a non-empty section, so a
            // non-premium item is never treated as sectioned.
            sectionTitleMap = new HashMap<String, String>();
            if (lhs.isPremium() && !EventTextUtils.isEmpty(lhs.getSectionTitle())) {
                sectionTitleMap.put(lhs.getSectionTitle(), lhs.getSectionTitle());
            }
            if (rhs.isPremium() && !EventTextUtils.isEmpty(rhs.getSectionTitle())) {
                sectionTitleMap.put(rhs.getSectionTitle(), rhs.getSectionTitle());
            }

            if (sectionTitleMap != null && sectionTitleMap.containsKey(lhs.getSectionTitle())
                    && sectionTitleMap.containsKey(rhs.getSectionTitle())) {
                if (lhs.getSectionTitle().equals(rhs.getSectionTitle())) {
                    result = collator.compare(lhs.getName().toUpperCase(), rhs.getName()
                            .toUpperCase());
                } else {
                    result = collator.compare(lhs.getSectionTitle(), rhs.getSectionTitle());
                }
            } else if (sectionTitleMap != null
                    && sectionTitleMap.containsKey(lhs.getSectionTitle())
                    && !sectionTitleMap.containsKey(rhs.getSectionTitle())) {
                result = -1;
            } else if (sectionTitleMap != null
                    && !sectionTitleMap.containsKey(lhs.getSectionTitle())
                    && sectionTitleMap.containsKey(rhs.getSectionTitle())) {
                result = 1;
            } else {
                result = collator.compare(lhs.getName().toUpperCase(), rhs.getName().toUpperCase());
            }

            return result;
        }
    };

    /**
     * Sorting method for map items.
     */
    private Comparator<Item> mapItemComparator = new Comparator<Item>() {
        // Orders halls by short title. Equal short titles fall back to the title. If both start
        // with "H", every "H" is removed and the rest compared as numbers, so "H2" against "H10"
        // gives 2 - 10 = -8 and H2 comes first, where plain text order would put H10 first.
        private Collator collator;

        @Override
        public int compare(Item lhs, Item rhs) {
            if (collator == null) {
                collator = Collator.getInstance();
            }

            if (lhs.getShortTitle().equals(rhs.getShortTitle())) {
                return collator.compare(lhs.getTitle(), rhs.getTitle());
            } else {
                try {
                    // If the remainder is not a number, as in "HA", the exception is swallowed and
                    // the collated short-title comparison below decides.
                    if (lhs.getShortTitle().startsWith("H") && rhs.getShortTitle().startsWith("H")) {
                        int l = Integer.parseInt(lhs.getShortTitle().replace("H", ""));
                        int r = Integer.parseInt(rhs.getShortTitle().replace("H", ""));
                        return l - r;
                    }
                } catch (Exception e) {}
            }

            return collator.compare(lhs.getShortTitle(), rhs.getShortTitle());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the activity, so it runs in onCreate rather than at field initialisation.
        mDau = new DatabaseAccessUtil(getActivity().getContentResolver());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = null;
        if (container == null) {
            result = null;
        } else {
            // The options menu is only enabled when the party item filter feature is on;
            // onCreateOptionsMenu then adds the filter entry when showFilter is set.
            if (Properties.hasPartyItemFilter(getActivity().getApplicationContext())) {
                setHasOptionsMenu(true);
            }
            result = inflater.inflate(R.layout.fragment_generic_list, container, false);

            mList = (ListView)result.findViewById(android.R.id.list);
            llPbl = (LinearLayout)result.findViewById(R.id.llPbl);
            tvLoading = (TextView)result.findViewById(R.id.tvLoading);

            inflateListHeader();

            if (getArguments() != null) {
                mModuleId = getArguments().getString("_id");
            }
        }
        return result;
    }

    /**
     * Creates each static map only if it does not exist yet, so maps built by an earlier instance
     * are kept. It also makes sure this module has a history list, so the size checks in onResume
     * and onBackPressed never see null.
     */
    private void initHashMaps() {
        if (mHistory == null) {
            mHistory = new HashMap<String, ArrayList<GroupHistory>>();
        }
        if (mCurrentGroupList == null) {
            mCurrentGroupList = new HashMap<String, ArrayList<Group>>();
        }
        if (mCurrentItems == null) {
            mCurrentItems = new HashMap<String, ArrayList<? extends Item>>();
        }
        if (mCurrentFilteredItems == null) {
            mCurrentFilteredItems = new HashMap<String, ArrayList<? extends Item>>();
        }
        if (mShortTitle == null) {
            mShortTitle = new HashMap<String, String>();
        }
        if (mSubtitle == null) {
            mSubtitle = new HashMap<String, String>();
        }
        if (mDescription == null) {
            mDescription = new HashMap<String, String>();
        }
        if (mGroupId == null) {
            mGroupId = new HashMap<String, String>();
        }
        if (mCategoryList == null) {
            mCategoryList = new HashMap<String, ArrayList<ListDialogItem>>();
        }
        if (mCountryList == null) {
            mCountryList = new HashMap<String, ArrayList<ListDialogItem>>();
        }

        if (mHistory.get(mModuleId) == null) {
            mHistory.put(mModuleId, new ArrayList<GroupHistory>());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returning from a dialog activity this fragment started: onActivityResult has already set
        // the list, so the rebuild is skipped once and the flag is cleared.
        if (!isListDialogShown) {
            if (showFilter) {
                showFilter = false;
            }

            com.norrovio.android.event.model.Module module = null;

            // Product/services takes its EventInfo from the arguments and switches its module id
            // to the exhibitor module. Other modules build one from the hosting FairTabActivity
            // and the module row, so the host must be a FairTabActivity.
            if (CommonConstants.ID_PRODUCT_SERVICES.toString().equals(mModuleId)) {
                mEventInfo = (EventInfo)getArguments().getSerializable("eventInfo");
                mFilterModuleId = getArguments().getString("exhibitorId");
                mEventInfo.setModuleId(mFilterModuleId);
                ActionBarUtils.setActionBarTitle(((FairTabActivity)getActivity()).getSupportActionBar(),
                        mEventInfo.getModuleName());
            } else {
                module = mDau.getModuleById(mModuleId);
                mEventInfo = new EventInfo(((FairTabActivity)getActivity()).getBgColor(),
                        ((FairTabActivity)getActivity()).getFontColor(),
                        ((FairTabActivity)getActivity()).getEventId(),
                        ((FairTabActivity)getActivity()).getEventName(), mModuleId, module
                                .getLabel());
                ActionBarUtils.setActionBarTitle(((FairTabActivity)getActivity()).getSupportActionBar(),
                        module.getLabel());
            }

            initHashMaps();

            // Empty history means the top level. An adapter this instance still holds is reused;
            // otherwise the groups are loaded from the database.
            if (mHistory.get(mModuleId).size() == 0) {
                if (mNewsItemAdapter != null) {
                    mList.setAdapter(mNewsItemAdapter);
                    mList.setOnItemClickListener(null);
                } else if (mPartyReferentItemAdapter != null) {
                    if (Properties.hasPartyItemFilter(getActivity().getApplicationContext())
                            && !(mCurrentItems.get(mModuleId).get(0) instanceof ReferentItem)) {
                        PartyItemFilterUtil.initializeCategories(getActivity()
                                .getApplicationContext(),
                                (ArrayList<PartyItem>)mCurrentItems.get(mModuleId), mGroupId.get(mModuleId));

                        AsyncFilterTask task = new AsyncFilterTask();
                        task.execute();
                        showFilter = true;
                    }

                    mList.setAdapter(mPartyReferentItemAdapter);
                    mList.setOnItemClickListener(null);
                } else if (mItemAdapter != null) {
                    // Detects a hall list by the first row's view type being the MAP_ITEM ordinal,
                    // and shows the hall ad again if there is one.
                    if (mItemAdapter.getCount() > 0
                            && mItemAdapter.getItemViewType(0) == ItemType.MAP_ITEM
                                    .ordinal()) {
                        AdItem adItem = mDau.getAdItemByLocationAndEventId(mEventInfo.getEventId(),
                                "halls");
                        if (adItem != null) {
                            showPromotionImage(adItem);
                        } else {
                            hasHallListAd = false;
                        }
                    }

                    mList.setAdapter(mItemAdapter);
                    mList.setOnItemClickListener(null);
                } else {
                    // Product/services loads groups of the exhibitor module. Only the case of
                    // exactly one group starts GetItemsTask; with zero or several groups no
                    // adapter is set here.
                    if (CommonConstants.ID_PRODUCT_SERVICES.toString().equals(mModuleId)) {
                        if (!TextUtils.isEmpty(mFilterModuleId)) {
                            ArrayList<Group> items = mDau.getGroupsByModuleId(mFilterModuleId);
                            items = checkItemsForChildren(items);
                            if (items.size() == 1) {
                                Group group = items.get(0);
                                mShortTitle.put(mModuleId, group.getShortTitle());
                                mSubtitle.put(mModuleId, group.getSubtitle());
                                mDescription.put(mModuleId, group.getDescription());
                                mGroupId.put(mModuleId, group.getId() + "");

                                GetItemsTask task = new GetItemsTask();
                                task.execute(group.getId() + "");
                            }
                        }
                    } else {
                        checkDatabaseAccessUtil();

                        // Module title and description become the header defaults; if the module
                        // has exactly one group, that group's texts replace them below.
                        if (module != null) {
                            mShortTitle.put(mModuleId, module.getTitle());
                            mDescription.put(mModuleId, module.getDescription());
                        }

                        // Only groups with child groups or items are kept, so empty branches never
                        // appear.
                        ArrayList<Group> items = mDau.getGroupsByModuleId(mModuleId);
                        items = checkItemsForChildren(items);

                        // Zero groups only log a warning. One group skips the group level and
                        // loads its items in the background. Several groups show the sorted group
                        // list.
                        if (items.size() == 0) {
                            Log.w(TAG, "Group for module " + mModuleId + " not found.");
                        } else if (items.size() == 1) {
                            Group group = items.get(0);
                            mShortTitle.put(mModuleId, group.getShortTitle());
                            mSubtitle.put(mModuleId, group.getSubtitle());
                            mDescription.put(mModuleId, group.getDescription());
                            mGroupId.put(mModuleId, group.getId() + "");

                            GetItemsTask task = new GetItemsTask();
                            task.execute(group.getId() + "");
                        } else {
                            mCurrentGroupList.put(mModuleId, items);
                            Collections.sort(items, groupComparator);

                            mGroupAdapter = new GenericGroupListAdapter(getActivity()
                                    .getApplicationContext(), R.layout.grouplist_item, items);
                            mList.setAdapter(mGroupAdapter);
                            mList.setOnItemClickListener(onGroupItemListClickListener);
                        }
                    }
                }
            } else {
                // Non-empty history means a drilled level. The instance's adapters are reused if
                // present; a new instance falls back to the static mCurrentItems, and if that is
                // empty the last history entry is popped to rebuild its group list.
                if (mNewsItemAdapter != null) {
                    mList.setAdapter(mNewsItemAdapter);
                    mList.setOnItemClickListener(null);
                } else if (mPartyReferentItemAdapter != null) {
                    // Unlike the top-level branch, this restore never starts the filter setup for
                    // the product/services module, whose filtering runs through its category tree.
                    if (!CommonConstants.ID_PRODUCT_SERVICES.toString().equals(mModuleId)
                            && Properties.hasPartyItemFilter(getActivity().getApplicationContext())
                            && !(mCurrentItems.get(mModuleId).get(0) instanceof ReferentItem)) {
                        PartyItemFilterUtil.initializeCategories(getActivity()
                                .getApplicationContext(),
                                (ArrayList<PartyItem>)mCurrentItems.get(mModuleId), mGroupId.get(mModuleId));

                        AsyncFilterTask task = new AsyncFilterTask();
                        task.execute();
                        showFilter = true;
                    }
                    mList.setAdapter(mPartyReferentItemAdapter);
                    mList.setOnItemClickListener(null);
                } else if (mItemAdapter != null) {
                    mList.setAdapter(mItemAdapter);
                    mList.setOnItemClickListener(null);
                } else if (mGroupAdapter != null) {
                    mList.setAdapter(mGroupAdapter);
                    mList.setOnItemClickListener(onGroupItemListClickListener);
                } else if (mCategoryAdapter != null) {
                    mList.setAdapter(mCategoryAdapter);
                    mList.setOnItemClickListener(onCategoryListClickListener);
                } else {
                    if (mCurrentItems.get(mModuleId) != null
                            && mCurrentItems.get(mModuleId).size() > 0) {
                        if (mCurrentItems.get(mModuleId).get(0) instanceof NewsItem) {
                            mNewsItemAdapter = new GenericNewsItemListAdapter(getActivity(),
                                    (ArrayList<NewsItem>)mCurrentItems.get(mModuleId), mEventInfo);
                            mList.setAdapter(mNewsItemAdapter);
                            mList.setOnItemClickListener(null);
                        } else if (mCurrentItems.get(mModuleId).get(0) instanceof PartyItem) {
                            if (Properties.hasPartyItemFilter(getActivity().getApplicationContext())
                                    && !(mCurrentItems.get(mModuleId).get(0) instanceof ReferentItem)) {
                                PartyItemFilterUtil.initializeCategories(getActivity()
                                        .getApplicationContext(),
                                        (ArrayList<PartyItem>)mCurrentItems.get(mModuleId), mGroupId.get(mModuleId));

                                AsyncFilterTask task = new AsyncFilterTask();
                                task.execute();
                                showFilter = true;
                            }

                            mPartyReferentItemAdapter = new GenericPartyReferentItemListAdapter(
                                    getActivity(), (ArrayList<PartyItem>)mCurrentItems.get(mModuleId),
                                    mEventInfo);
                            mList.setAdapter(mPartyReferentItemAdapter);
                            mList.setOnItemClickListener(null);
                        } else {
                            if (mCurrentItems.get(mModuleId).get(0) instanceof MapItem) {
                                AdItem adItem = mDau.getAdItemByLocationAndEventId(mEventInfo.getEventId(),
                                        "halls");
                                if (adItem != null) {
                                    showPromotionImage(adItem);
                                } else {
                                    hasHallListAd = false;
                                }

                                Collections.sort((List<Item>)mCurrentItems.get(mModuleId),
                                        mapItemComparator);
                            }
                            mItemAdapter = new GenericItemListAdapter(getActivity(),
                                    (ArrayList<Item>)mCurrentItems.get(mModuleId), mEventInfo);
                            mList.setAdapter(mItemAdapter);
                            mList.setOnItemClickListener(null);
                        }
                    } else {
                        setHistoryAdapter();
                    }
                }
            }

            // Runs after every branch has set an adapter: restores the scroll position saved in
            // onPause, refreshes the header and rebuilds the menu.
            restoreScrollPosition();
            showListHeader();
            getActivity().supportInvalidateOptionsMenu();
        } else {
            isListDialogShown = false;
        }
    }

    private void restoreScrollPosition() {
        // The saved index counts the header view as row 0, just like getFirstVisiblePosition did
        // when it was saved.
        mList.setSelectionFromTop(mCurrentListPosition, mCurrentListPositionOffset);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Saves the first visible row and how far its top edge is scrolled off; with no child view
        // the offset is 0. Example: row 5 at top -30 comes back with 30 pixels of it still hidden.
        mCurrentListPosition = mList.getFirstVisiblePosition();
        View v = mList.getChildAt(0);
        mCurrentListPositionOffset = (v == null) ? 0 : v.getTop();
    }

    /**
     * Method for ariadne menu navigation. Check for a group if there are items
     * in this group or children groups.
     * 
     * @param items
     *            ArrayList of groups which have to be checked for items or
     *            children groups.
     * @return new ArrayList<Group> with all old groups (removed groups with no
     *         items or no children)
     */
    private ArrayList<Group> checkItemsForChildren(ArrayList<Group> items) {
        // Keeps a group if it has child groups, or if it has no child groups but at least one
        // item; a null child list drops the group, and null input gives an empty list. Example: A
        // with 2 subgroups, B with neither, C with 4 items gives [A, C].
        ArrayList<Group> newItemList = new ArrayList<Group>();

        if (items != null) {
            for (Group group : items) {
                ArrayList<Group> tempGroups = mDau.getGroupsByGroupId(group.getId() + "");

                if (tempGroups != null) {
                    if (tempGroups.size() == 0) {
                        ArrayList<? extends Item> tempItems = mDau.getItemsByGroupId(group.getId()
                                + "", null);
                        if (tempItems != null && tempItems.size() > 0) {
                            newItemList.add(group);
                        }
                    } else {
                        newItemList.add(group);
                    }
                }
            }
        }

        return newItemList;
    }

    /**
     * Fill history list for ariadne menu navigation
     * 
     * @param group
     *            Group whose id is saved together with the current group list
     *            in the ariadne menu navigation history list.
     */
    private void fillHistoryList(Group group) {
        // Stores the current group list and header texts together with the tapped group's id. It
        // must run before the header maps are overwritten, or the entry would hold the new level's
        // texts.
        if (mHistory.get(mModuleId) == null) {
            mHistory.put(mModuleId, new ArrayList<GroupHistory>());
        }

        GroupHistory groupHistory = new GroupHistory(mCurrentGroupList.get(mModuleId), group.getId()
                + "", mShortTitle.get(mModuleId), mSubtitle.get(mModuleId),
                mDescription.get(mModuleId));
        mHistory.get(mModuleId).add(groupHistory);
    }

    /**
     * Fill history list for ariadne menu navigation
     * 
     * @param list
     *            ArrayList of categories which have to be saved in ariadne menu
     *            navigation history list.
     */
    private void fillHistoryList(ArrayList<ListDialogItem> list) {
        // Saves a category list with an empty id; in the product/services module setHistoryAdapter
        // rebuilds the category list from an entry that has no group list.
        if (mHistory.get(mModuleId) == null) {
            mHistory.put(mModuleId, new ArrayList<GroupHistory>());
        }

        GroupHistory groupHistory = new GroupHistory(list, "");
        mHistory.get(mModuleId).add(groupHistory);
    }

    /**
     * Method for ariadne menu navigation. This method resets the list of
     * groups/items with the next higher history entry.
     */
    @SuppressWarnings("unchecked")
    private void setHistoryAdapter() {
        // Pops the last history entry; the history must not be empty, which onBackPressed checks
        // and onResume's drilled branch implies.
        GroupHistory item = mHistory.get(mModuleId).remove(mHistory.get(mModuleId).size() - 1);

        ArrayList<Group> items = item.getList();
        // Group entry: restores the sorted groups, header texts and group id, and empties the
        // current item list in place; that list object may also be held by an item adapter.
        if (items != null) {
            Collections.sort(items, groupComparator);
            mGroupAdapter = new GenericGroupListAdapter(getActivity().getApplicationContext(),
                    R.layout.grouplist_item, items);
            mShortTitle.put(mModuleId, item.getShortTitle());
            mSubtitle.put(mModuleId, item.getSubtitle());
            mDescription.put(mModuleId, item.getDescription());
            mGroupId.put(mModuleId, item.getId());
            showListHeader();

            mCurrentGroupList.put(mModuleId, item.getList());
            mList.setAdapter(mGroupAdapter);
            mList.setOnItemClickListener(onGroupItemListClickListener);

            if (mCurrentItems.get(mModuleId) != null) {
                mCurrentItems.get(mModuleId).clear();
            }
        } else if (CommonConstants.ID_PRODUCT_SERVICES.toString().equals(mModuleId)) {
            ArrayList<ListDialogItem> catItems = item.getCategoryList();
            lastCategory = -1;
            mCategoryAdapter = new CategoryListAdapter(getActivity(), R.layout.category_list_item, catItems);
            mList.setAdapter(mCategoryAdapter);
            mList.setOnItemClickListener(onCategoryListClickListener);
        }

        // Item adapters are dropped in every case, so onResume cannot restore an item list the
        // user has backed out of.
        mItemAdapter = null;
        mNewsItemAdapter = null;
        mPartyReferentItemAdapter = null;
    }

    /**
     * Inflate the ListView header that normally needs to be interpreted in the
     * form of described Strings or images from an Advertisement(promotion).
     */
    private void inflateListHeader() {
        // The header is inflated without a parent because ListView.addHeaderView adds it. Title
        // colours are applied only when the host gives both colours, and Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        LinearLayout view = (LinearLayout)getActivity().getLayoutInflater().inflate(
                R.layout.generic_list_header, null);
        llHeaderContainer = (LinearLayout)view.findViewById(R.id.llHeaderContainer);
        llTitleContainer = (LinearLayout)view.findViewById(R.id.llTitleContainer);
        sivPromotionImage = (ScalableImageView)view.findViewById(R.id.hallmapPromotionImage);
        vHallmapPromotionDivider = view.findViewById(R.id.vHallmapPromotionDivider);

        TextView textView = (TextView)llHeaderContainer.findViewById(R.id.tvShortTitle);
        FairTabActivity activity = ((FairTabActivity)getActivity());
        if (activity != null) {
            String bgColor = activity.getBgColor();
            String fontColor = activity.getFontColor();

            if (bgColor != null && fontColor != null) {
                llTitleContainer.setBackgroundColor(Color.parseColor(bgColor));
                textView.setTextColor(Color.parseColor(fontColor));
            }
        }

        // Depends on mList having been found first in onCreateView.
        mList.addHeaderView(view);
    }

    /**
     * Display the ListView header if needed.
     */
    private void showListHeader() {
        // Visibility rules: the promotion image only with a hall ad, the divider only when
        // subtitle and description both exist, the title bar only with a short title, and the
        // whole header gone when all three texts are empty. Example: title "Halls", no subtitle,
        // description set shows title and description without the divider.
        llHeaderContainer.setVisibility(View.VISIBLE);

        if (!hasHallListAd) {
            sivPromotionImage.setVisibility(View.GONE);
            vHallmapPromotionDivider.setVisibility(View.GONE);
        }

        TextView tvShortTitle = (TextView)llHeaderContainer.findViewById(R.id.tvShortTitle);
        TextView tvSubTitle = (TextView)llHeaderContainer.findViewById(R.id.tvSubTitle);
        TextView tvDescription = (TextView)llHeaderContainer.findViewById(R.id.tvDescription);
        View vHeaderDivider = llHeaderContainer.findViewById(R.id.vHeaderDivider);

        if (!EventTextUtils.isEmpty(mShortTitle.get(mModuleId))
                || !EventTextUtils.isEmpty(mSubtitle.get(mModuleId))
                || !EventTextUtils.isEmpty(mDescription.get(mModuleId))) {
            if (!EventTextUtils.isEmpty(mSubtitle.get(mModuleId))
                    && !EventTextUtils.isEmpty(mDescription.get(mModuleId))) {
                vHeaderDivider.setVisibility(View.VISIBLE);
            } else {
                vHeaderDivider.setVisibility(View.GONE);
            }
            if (!EventTextUtils.isEmpty(mSubtitle.get(mModuleId))) {
                tvSubTitle.setVisibility(View.VISIBLE);
                tvSubTitle.setText(mSubtitle.get(mModuleId));
            } else {
                tvSubTitle.setVisibility(View.GONE);
            }
            if (!EventTextUtils.isEmpty(mDescription.get(mModuleId))) {
                tvDescription.setVisibility(View.VISIBLE);
                tvDescription.setText(mDescription.get(mModuleId));
            } else {
                tvDescription.setVisibility(View.GONE);
            }
            if (!EventTextUtils.isEmpty(mShortTitle.get(mModuleId))) {
                llTitleContainer.setVisibility(View.VISIBLE);
                tvShortTitle.setText(mShortTitle.get(mModuleId));
            } else {
                llTitleContainer.setVisibility(View.GONE);
            }
        } else {
            llHeaderContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Display the promotion image for this list view.
     * 
     * @param adItem
     *            Containing the promotion image and linking information.
     */
    private void showPromotionImage(final AdItem adItem) {
        // BitmapFactory.decodeFile returns null when the file cannot be decoded; the image then
        // becomes INVISIBLE, keeping its space while the divider stays visible. Setting the flag
        // keeps showListHeader from hiding the image again.
        sivPromotionImage.setVisibility(View.VISIBLE);
        vHallmapPromotionDivider.setVisibility(View.VISIBLE);
        Bitmap adImage = BitmapFactory.decodeFile(adItem.getImageData());
        if (adImage != null) {
            sivPromotionImage.setImageBitmap(adImage);
        } else {
            sivPromotionImage.setVisibility(View.INVISIBLE);
        }

        sivPromotionImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                executeAdClick(adItem);
            }
        });

        hasHallListAd = true;
    }

    /**
     * Make sure and reinitialize the mDau member variable, if necessary.
     */
    private void checkDatabaseAccessUtil() {
        // Called before queries that may run after mDau was lost, such as in listeners and dialog
        // results.
        if (mDau == null) {
            mDau = new DatabaseAccessUtil(getActivity().getContentResolver());
        }
    }

    /**
     * Opens the screen for one item type. ReferentItem is tested before PartyItem, so an item
     * matching both opens the referent screen.
     */
    private void findAndStartItemDetailActivity(Item item, boolean useCurrentEventInfo) {
        Intent intent = null;
        if (item instanceof ContentItem) {
            intent = new Intent(getActivity().getApplicationContext(),
                    ContentItemFragmentActivity.class);
        } else if (item instanceof EventItem) {
            intent = new Intent(getActivity().getApplicationContext(), EventItemActivity.class);
        } else if (item instanceof ReferentItem) {
            intent = new Intent(getActivity().getApplicationContext(), ReferentItemActivity.class);
        } else if (item instanceof PartyItem) {
            intent = new Intent(getActivity().getApplicationContext(), PartyItemActivity.class);
        } else if (item instanceof NewsItem) {
            intent = new Intent(getActivity().getApplicationContext(), NewsItemActivity.class);
        } else if (item instanceof MapItem) {
            intent = new Intent(getActivity().getApplicationContext(), MapActivity.class);
            intent.putExtra("hallIdArg", (int)item.getId());
        } else if (item instanceof RouteItem) {
            RouteItem routeItem = (RouteItem)item;
            Intent routeIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?daddr=" + routeItem.getLatitude() + ","
                            + routeItem.getLongitude()));
            startActivity(routeIntent);
        } else if (item instanceof MediaItem) {
            /** check Type **/
            MediaItem mediaItem = (MediaItem)item;
            // A non-zero media type opens the URL in another app; type 0 opens the gallery with
            // one image and its thumbnail. Analytics records the media URL only when it is
            // enabled.
            if (mediaItem.getMediaType() != 0L) {
                Intent mediaIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mediaItem
                        .getMediaUrl()));
                startActivity(mediaIntent);
            } else {
                ArrayList<String> images = new ArrayList<String>();
                ArrayList<String> thumbs = new ArrayList<String>();
                images.add(mediaItem.getMediaUrl());
                thumbs.add(mediaItem.getImageData());
                Intent galleryIntent = new Intent(getActivity().getApplicationContext(),
                        GalleryActivity.class);
                galleryIntent.putStringArrayListExtra("image_paths", images);
                galleryIntent.putStringArrayListExtra("thumb_paths", thumbs);
                startActivity(galleryIntent);
            }
            if (Properties.isGoogleAnalyticsActivated(getActivity().getApplicationContext())) {
                AnalyticsUtils.sendView(getActivity().getApplicationContext(),
                        mediaItem.getMediaUrl());
            }
        }

        // Detail screens get the item id as a string and event info: the current one for list
        // taps, or one derived from the linked item for ad clicks. REORDER_TO_FRONT brings an
        // existing instance of the screen forward instead of stacking a new one.
        if (intent != null) {
            intent.putExtra("_id", item.getId() + "");
            if (useCurrentEventInfo) {
                intent.putExtra("eventInfo", mEventInfo);
            } else {
                CommonItemDetailMethods cidm = new CommonItemDetailMethods(getActivity()
                        .getLayoutInflater(), getActivity());
                intent.putExtra("eventInfo",
                        cidm.getEventInfoFromLinkedItem(mEventInfo, item.getId() + ""));
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    /**
     * Clear the hashmap that contains the GroupList history items.
     */
    public static void clearHistory() {
        // Empties the shared history of all modules; initHashMaps later recreates each module's
        // list on demand.
        if (mHistory != null) {
            mHistory.clear();
        }
    }

    // returns false if a history entry was restored
    public boolean onBackPressed() {
        // Returns false after restoring the previous level, and true when there is no history so
        // the caller handles back itself. The filter entry is hidden first whenever the feature is
        // on.
        if (Properties.hasPartyItemFilter(getActivity().getApplicationContext())) {
            showFilter = false;
            getActivity().supportInvalidateOptionsMenu();
        }

        if (mHistory.get(mModuleId).size() > 0) {
            setHistoryAdapter();
            return false;
        }
        return true;
    }

    /**
     * Convert mobile date format to detail date format.
     * 
     * @param itemList
     *            News items with field to be changed.
     * @return Reformatted ArrayList of news items.
     */
    private ArrayList<NewsItem> getNewsList(ArrayList<NewsItem> itemList) {
        // Rewrites each item's date from event_item_date_format into detail_date as its formatted
        // date; unparsable dates are logged and skipped. Feed entries for the event are then
        // appended and the list sorted newest first; the list passed in is changed and returned.
        SimpleDateFormat sourceFormat = new SimpleDateFormat(getString(R.string.event_item_date_format));
        SimpleDateFormat destinationFormat = new SimpleDateFormat(getString(R.string.detail_date));
        ArrayList<RssFeed> feeds;

        if (itemList != null && itemList.size() > 0) {
            for (int i = 0; i < itemList.size(); i++) {
                Date date;
                String realDate;
                try {
                    date = sourceFormat.parse(itemList.get(i).getDate());
                    realDate = destinationFormat.format(date);
                } catch (ParseException e) {
                    Log.e("news", "(id: " + itemList.get(i).getId() + ") Failed to parse Date: "
                            + itemList.get(i).getDate());

                    continue;
                }

                itemList.get(i).setFormattedDate(realDate);
            }
        }

        // check Rss Feeds
        String fairId = ((FairTabActivity)getActivity()).getEventId();
        feeds = RssReceiver.getNewsFeed(getActivity().getApplicationContext(), fairId);
        if (itemList == null) {
            itemList = new ArrayList<NewsItem>();
        }
        itemList.addAll(RssUtil.parseRssFeeds(getActivity(), feeds));

        // Sort parsed news feeds and object content
        Collections.sort(itemList, sectionComparator);

        return itemList;
    }

    /**
     * Assumes the activity's menu already has at least two entries. The filter entry uses id 5,
     * which onOptionsItemSelected handles, and is added only while showFilter is set.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItemCompat.setShowAsAction(menu.getItem(1), MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        if (Properties.hasPartyItemFilter(getActivity().getApplicationContext()) && showFilter) {
            MenuItemCompat.setShowAsAction(menu.add(1, 5, 1, getString(R.string.filter)),
                    MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
    }

    /**
     * Id 5 opens the filter. If the categories or either list for the current group are not ready,
     * a loading dialog is started under PARTY_ITEM_FILTER_READY and its result continues the flow;
     * otherwise the filter dialog opens at once.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 5:
            isListDialogShown = true;
            if (!PartyItemFilterUtil.isCategoriesInitialized()
                    || mCategoryList.get(mGroupId.get(mModuleId)) == null
                    || mCountryList.get(mGroupId.get(mModuleId)) == null) {
                Intent intent = new Intent(getActivity().getApplicationContext(),
                        ProgressDialog.class);
                intent.putExtra("headlineText", getString(R.string.loading));
                intent.putExtra("progressDialogText",
                        getString(R.string.load_category));
                intent.putExtra("headlineColor", R.color.DialogColor);
                intent.putExtra("highlightColor", R.color.ListHighlight);
                intent.putExtra("cancable", true);

                startActivityForResult(intent, PARTY_ITEM_FILTER_READY);
            } else {
                startCategoryCountrySelection();
            }
            break;
        default:
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Dispatches dialog results by request code; a cancelled result does nothing.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case PARTY_ITEM_CATEGORY_REQUEST_CODE:
            if (resultCode != Activity.RESULT_CANCELED) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // Set so that the onResume following this dialog keeps the list built here.
                    isListDialogShown = true;
                    int id = extras.getInt("selectedItem");

                    ArrayList<Category> subCats = PartyItemFilterUtil.getSubCategories(id,
                            mGroupId.get(mModuleId));
                    // Same rule as the category tap: a repeated id, a leaf or a flat hierarchy
                    // filters; otherwise the dialog reopens with the subcategories. Its "All"
                    // entry carries the parent id, so choosing it matches lastCategory. Example: 7
                    // with children 8, 9 shows [All(7), 8, 9], and All filters by 7.
                    if (lastCategory == id || subCats.isEmpty()
                            || !PartyItemFilterUtil.hasValidCategoryHierarchy()) {
                        mCurrentFilteredItems.put(mModuleId, PartyItemFilterUtil
                                .getPartyItemsByCategoryId(getActivity().getApplicationContext(),
                                        id + "", mModuleId, mGroupId.get(mModuleId)));
                        ArrayList<PartyItem> itemList = (ArrayList<PartyItem>)mCurrentFilteredItems
                                .get(mModuleId);
                        Collections.sort(itemList, partyItemComparator);
                        mPartyReferentItemAdapter = new GenericPartyReferentItemListAdapter(
                                getActivity(), itemList, mEventInfo);
                        mList.setAdapter(mPartyReferentItemAdapter);
                        mList.setOnItemClickListener(null);
                    } else {
                        lastCategory = id;

                        ArrayList<ListDialogItem> listItems = new ArrayList<ListDialogItem>();

                        for (Category cat : subCats) {
                            boolean hasSub = PartyItemFilterUtil.hasSubCategories(
                                    cat.getSubtitle(), mGroupId.get(mModuleId));
                            ListDialogItem item = new ListDialogItem((int)cat.getId(), cat
                                    .getTitle(), hasSub);
                            listItems.add(item);
                        }
                        ListDialogItem item = new ListDialogItem(id, getString(R.string.all), false);
                        listItems.add(0, item);

                        Intent intent = new Intent(getActivity().getApplicationContext(),
                                ListDialog.class);
                        intent.putExtra("headlineText", getString(R.string.categories));
                        intent.putExtra("headlineColor", R.color.DialogColor);
                        intent.putExtra("highlightColor", R.color.ListHighlight);
                        intent.putExtra("negativeButtonText",
                                getString(R.string.cancel));
                        intent.putExtra("items", listItems);

                        startActivityForResult(intent, GenericListFragment.PARTY_ITEM_CATEGORY_REQUEST_CODE);
                    }
                }
            }
            break;
        case PARTY_ITEM_COUNTRY_REQUEST_CODE:
            if (resultCode != Activity.RESULT_CANCELED) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    int id = extras.getInt("selectedItem");

                    String title = "";
                    // The chosen id is mapped back to its country title through the stored list,
                    // and the title to a country code through localeIds.
                    for (ListDialogItem item : mCountryList.get(mGroupId.get(mModuleId))) {
                        if (item.getId() == id) {
                            title = item.getTitle();
                            break;
                        }
                    }

                    ArrayList<PartyItem> filteredList = new ArrayList<PartyItem>();
                    if (mCurrentItems.get(mModuleId) != null) {
                        // Rebuilds localeIds if this instance has none; only that side effect of
                        // getCountryList is used here.
                        if (localeIds == null) {
                            getCountryList((ArrayList<PartyItem>)mCurrentItems.get(mModuleId));
                        }

                        for (PartyItem item : (ArrayList<PartyItem>)mCurrentItems.get(mModuleId)) {
                            if (item.getAddresses() != null) {
                                for (Address address : item.getAddresses()) {
                                    // Address codes are uppercased before the comparison, just as
                                    // they were stored, so "fr" and "FR" both match the code FR.
                                    if (address.getCountry().toUpperCase()
                                            .equals(localeIds.get(title))) {
                                        filteredList.add(item);
                                    }
                                }
                            }
                        }
                    }

                    mCurrentFilteredItems.put(mModuleId, filteredList);

                    ArrayList<PartyItem> itemList = (ArrayList<PartyItem>)mCurrentFilteredItems
                            .get(mModuleId);
                    Collections.sort(itemList, partyItemComparator);
                    mPartyReferentItemAdapter = new GenericPartyReferentItemListAdapter(
                            getActivity(), itemList, mEventInfo);
                    mList.setAdapter(mPartyReferentItemAdapter);
                    mList.setOnItemClickListener(null);
                }
            }
            break;
        case PARTY_ITEM_FILTER_REQUEST_CODE:
            if (resultCode != Activity.RESULT_CANCELED) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // The filter dialog reports either a tap on its ad image or a choice: -1 shows
                    // all items, 0 the country dialog and 1 the category dialog, the ids built in
                    // startCategoryCountrySelection.
                    if (extras.getBoolean("imageClicked", false)) {
                        if (mFilterAdItem == null) {
                            checkDatabaseAccessUtil();
                            mFilterAdItem = mDau.getAdItemByLocationAndEventId(
                                    mEventInfo.getEventId(), "filter");
                        }
                        executeAdClick(mFilterAdItem);
                    } else {
                        int id = extras.getInt("selectedItem");

                        if (id == -1) {
                            ArrayList<PartyItem> itemList = (ArrayList<PartyItem>)mCurrentItems
                                    .get(mModuleId);
                            Collections.sort(itemList, partyItemComparator);
                            mPartyReferentItemAdapter = new GenericPartyReferentItemListAdapter(
                                    getActivity(), itemList, mEventInfo);

                            mList.setAdapter(mPartyReferentItemAdapter);
                            mList.setOnItemClickListener(null);
                        } else if (id == 0) {
                            startCountrySelectionIntent();
                        } else if (id == 1) {
                            startCategorySelectionIntent();
                        }
                    }
                }
            }
            break;
        case PARTY_ITEM_FILTER_READY:
            if (resultCode != Activity.RESULT_CANCELED) {
                startCategoryCountrySelection();
            }
            break;
        }
    }

    /**
     * Only "stand" ads, which open the map at the linked stand, and "exhibitor" ads, which open
     * the linked item's screen, act; any other type, or a link that is not found, does nothing.
     */
    private void executeAdClick(AdItem adItem) {
        String type = adItem.getType();
        if (type.equals("stand")) {
            CommonItemDetailMethods cidm = new CommonItemDetailMethods(getActivity()
                    .getLayoutInflater(), getActivity());
            MapCoordinate mapCoordinate = mDau.getMapCoordinateById(adItem.getLinkId() + "");
            if (mapCoordinate != null) {
                Intent intent = new Intent(getActivity(), MapActivity.class);
                intent.putExtra("hallIdArg", (int)mapCoordinate.getMapItemId());
                intent.putExtra("eventInfo", cidm.getEventInfoFromLinkedItem(mEventInfo,
                        mapCoordinate.getMapItemId() + ""));
                intent.putExtra("hallItemIdArg", (int)mapCoordinate.getId());

                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                getActivity().startActivity(intent);
            }
        } else if (type.equals("exhibitor")) {
            Item item = mDau.getItemByItemId(adItem.getLinkId() + "");
            if (item != null) {
                findAndStartItemDetailActivity(item, false);
            }
        }
    }

    /**
     * If the category list is empty the country dialog opens directly, and if the country list is
     * empty the category dialog does. Otherwise the chooser shows All(-1), Countries(0),
     * Categories(1), with All inserted at the front, plus the filter ad image when there is one.
     * Both lists must exist for the current group.
     */
    private void startCategoryCountrySelection() {
        if (mCategoryList.get(mGroupId.get(mModuleId)).isEmpty()) {
            startCountrySelectionIntent();
        } else if (mCountryList.get(mGroupId.get(mModuleId)).isEmpty()) {
            startCategorySelectionIntent();
        } else {
            checkDatabaseAccessUtil();
            mFilterAdItem = mDau.getAdItemByLocationAndEventId(mEventInfo.getEventId(),
                    "filter");

            Intent intent = new Intent(getActivity().getApplicationContext(), ListDialog.class);
            intent.putExtra("headlineText", getString(R.string.filter));
            intent.putExtra("headlineColor", R.color.DialogColor);
            intent.putExtra("highlightColor", R.color.ListHighlight);
            intent.putExtra("negativeButtonText", getString(R.string.cancel));
            if (mFilterAdItem != null && !EventTextUtils.isEmpty(mFilterAdItem.getImageData())) {
                intent.putExtra("imagePath", mFilterAdItem.getImageData());
                intent.putExtra("showImageOutline", false);
            }

            ArrayList<ListDialogItem> items = new ArrayList<ListDialogItem>();
            ListDialogItem listItem1 = new ListDialogItem(0, getString(R.string.countries), true);
            items.add(listItem1);
            ListDialogItem listItem2 = new ListDialogItem(1, getString(R.string.categories), true);
            items.add(listItem2);
            ListDialogItem listItemAll = new ListDialogItem(-1, getString(R.string.all), false);
            items.add(0, listItemAll);
            intent.putExtra("items", items);

            startActivityForResult(intent, GenericListFragment.PARTY_ITEM_FILTER_REQUEST_CODE);
        }
    }

    private void startCategorySelectionIntent() {
        // Resetting lastCategory lets the first category chosen in this dialog drill down when it
        // has children.
        lastCategory = -1;
        Intent intent = new Intent(getActivity().getApplicationContext(), ListDialog.class);
        intent.putExtra("headlineText", getString(R.string.categories));
        intent.putExtra("headlineColor", R.color.DialogColor);
        intent.putExtra("highlightColor", R.color.ListHighlight);
        intent.putExtra("negativeButtonText", getString(R.string.cancel));
        intent.putExtra("items", mCategoryList.get(mGroupId.get(mModuleId)));

        startActivityForResult(intent, GenericListFragment.PARTY_ITEM_CATEGORY_REQUEST_CODE);
    }

    private void startCountrySelectionIntent() {
        Intent intent = new Intent(getActivity().getApplicationContext(), ListDialog.class);
        intent.putExtra("headlineText", getString(R.string.countries));
        intent.putExtra("headlineColor", R.color.DialogColor);
        intent.putExtra("highlightColor", R.color.ListHighlight);
        intent.putExtra("negativeButtonText", getString(R.string.cancel));
        intent.putExtra("items", mCountryList.get(mGroupId.get(mModuleId)));

        startActivityForResult(intent, GenericListFragment.PARTY_ITEM_COUNTRY_REQUEST_CODE);
    }

    /**
     * Builds dialog entries from this group's categories, or an empty list if there are no party
     * items. With a flat hierarchy every category is listed and none is flagged. Otherwise a null
     * catId keeps paths without a dot, such as "3" but not "3.1", and catId "3" keeps every path
     * starting "3.", including "3.1.2".
     */
    private ArrayList<ListDialogItem> getCategoryList(String catId,
            ArrayList<PartyItem> partyItemList) {
        ArrayList<ListDialogItem> categoryList = new ArrayList<ListDialogItem>();

        ArrayList<String> partyIds = new ArrayList<String>();
        for (PartyItem item : partyItemList) {
            partyIds.add(item.getId() + "");
        }

        if (!partyIds.isEmpty()) {
            ArrayList<Category> tempCategoryList = PartyItemFilterUtil.getCategoryList(mGroupId
                    .get(mModuleId));
            if (!PartyItemFilterUtil.hasValidCategoryHierarchy()) {
                for (Category cat : tempCategoryList) {
                    ListDialogItem item = new ListDialogItem((int)cat.getId(), cat.getTitle(), false);
                    categoryList.add(item);
                }
            } else {
                for (Category cat : tempCategoryList) {
                    if ((catId != null && cat.getSubtitle().startsWith(catId + "."))
                            || (catId == null && cat.getSubtitle().split(Pattern.quote(".")).length == 1)) {
                        boolean hasSub = PartyItemFilterUtil.hasSubCategories(cat.getSubtitle(),
                                mGroupId.get(mModuleId));
                        ListDialogItem item = new ListDialogItem((int)cat.getId(), cat.getTitle(),
                                hasSub);
                        categoryList.add(item);
                    }
                }
            }
        }

        return categoryList;
    }

    /**
     * Rebuilds localeIds and lists each country name once, named in the default language; names
     * that come out empty are skipped, and the first address with a given name sets its code. Ids
     * are given in the order first seen, before sorting, so they stay tied to their titles:
     * addresses FR, DE, FR give France 0 and Germany 1.
     */
    private ArrayList<ListDialogItem> getCountryList(ArrayList<PartyItem> partyItemList) {
        ArrayList<String> countryList = new ArrayList<String>();
        localeIds = new HashMap<String, String>();
        for (PartyItem item : partyItemList) {
            if (item.getAddresses() != null) {
                for (Address address : item.getAddresses()) {
                    Locale locale = new Locale(Locale.getDefault().getLanguage(),
                            address.getCountry());
                    String title = locale.getDisplayCountry();
                    if (!TextUtils.isEmpty(title) && !countryList.contains(title)) {
                        localeIds.put(title, address.getCountry().toUpperCase());
                        countryList.add(title);
                    }
                }
            }
        }

        ArrayList<ListDialogItem> resultList = new ArrayList<ListDialogItem>();
        int i = 0;
        for (String title : countryList) {
            resultList.add(new ListDialogItem(i++, title, false));
        }
        Collections.sort(resultList, localeStringComparator);

        return resultList;
    }
}
