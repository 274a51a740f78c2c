/*
 * Shows one hall map inside an EventActivity, with a sliding exhibitor list docked at the bottom
 * of the map. onCreateView reads the hall id, an optional preselected item id and the event info
 * from the arguments, builds a HallMapView with this fragment as its panel listener, and stacks
 * the list container on top of it. When the map reports a click, onMapItemClick tags each
 * exhibitor with the type of its linked item, sorts the list and slides it up; touching the map or
 * pressing back slides it away again. onActivityCreated may open a popover ad through ListDialog,
 * shown only as often as a per-hall, per-ad counter in shared preferences allows, and the ad's
 * result can select a stand or open a detail screen. List rows and ad links are sent by item class
 * to the matching detail activity, an external view intent or the gallery.
 */
package com.norrovio.android.event.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norrovio.android.dialog.activity.ListDialog;
import com.norrovio.android.event.R;
import com.norrovio.android.event.activity.ContentItemFragmentActivity;
import com.norrovio.android.event.activity.EventActivity;
import com.norrovio.android.event.activity.EventItemActivity;
import com.norrovio.android.event.activity.GalleryActivity;
import com.norrovio.android.event.activity.MapActivity;
import com.norrovio.android.event.activity.NewsItemActivity;
import com.norrovio.android.event.activity.PartyItemActivity;
import com.norrovio.android.event.activity.ReferentItemActivity;
import com.norrovio.android.event.adapter.HallMapExhibitorAdapter;
import com.norrovio.android.event.enumeration.ItemType;
import com.norrovio.android.event.listener.OnBackPressedListener;
import com.norrovio.android.event.listener.OnHallMapPanelListener;
import com.norrovio.android.event.model.AdItem;
import com.norrovio.android.event.model.ContentItem;
import com.norrovio.android.event.model.EventInfo;
import com.norrovio.android.event.model.EventItem;
import com.norrovio.android.event.model.Item;
import com.norrovio.android.event.model.MapCoordinate;
import com.norrovio.android.event.model.MapCoordinateCanvasItem;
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
import com.norrovio.android.event.util.Properties;
import com.norrovio.android.event.view.HallMapView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class HallMapFragment extends Fragment implements OnHallMapPanelListener, AdapterView.OnItemClickListener, OnBackPressedListener {

    /**
     * Tag set on the map view in onCreateView so that executeAdClick can find it again with
     * findViewWithTag.
     */
    private final static String MAP_VIEW_TAG = "hallMapView";
    /**
     * Request code for the ad dialog, matched in onActivityResult.
     */
    private final static int SHOW_AD_ITEM = 100;

    private MapItem mItem;
    private EventInfo mEventInfo;
    /**
     * Hall id taken from the "hallIdArg" argument; when there are no arguments it stays 0. It is
     * used for database lookups and as part of the ad counter preference key.
     */
    private int mHallId;


    private HallMapExhibitorAdapter mAdapter;
    /**
     * Exhibitors from the last map click. They are saved in onSaveInstanceState so the list panel
     * can be rebuilt after recreation.
     */
    private ArrayList<MapCoordinateCanvasItem> mExhibitorList;
    private AdItem mPopoverAdItem;
    /**
     * Starts true and becomes false once the ad dialog returns. The value is saved with the
     * instance state, so a recreated fragment does not show the ad a second time.
     */
    private boolean mShowAd = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hallmap, container, false);

        EventActivity activity = (EventActivity) getActivity();

        Bundle args = getArguments();
        // -1 means no exhibitor is preselected; any value of 0 or more selects the map view
        // constructor that takes an item id.
        int itemId = -1;
        if (args != null) {
            mHallId = args.getInt("hallIdArg");
            itemId = args.getInt("hallItemIdArg", -1);
            // mEventInfo must be present here, because its colors are read unconditionally when
            // the map view is built below.
            mEventInfo = (EventInfo) args.getSerializable("eventInfo");
        }
        DatabaseAccessUtil dau = new DatabaseAccessUtil(activity.getContentResolver());
        mItem = dau.getMapItemByItemId("" + mHallId);
        // Falls back to the generic hall map tab title when the map item is missing or has an
        // empty title.
        if (mItem != null && !EventTextUtils.isEmpty(mItem.getTitle())) {
            ActionBarUtils.setActionBarTitle(activity.getSupportActionBar(), mItem.getTitle());
        } else {
            ActionBarUtils.setActionBarTitle(activity.getSupportActionBar(), R.string.tab_hallmap);
        }

        setHasOptionsMenu(true);

        RelativeLayout rlContainer = (RelativeLayout) view.findViewById(R.id.container);

        HallMapView mapView;
        if (itemId >= 0) {
            // The item id comes from "hallItemIdArg", which executeAdClick sets when it opens
            // another hall with a stand selected.
            mapView = new HallMapView(activity, mHallId, mEventInfo.getBgColor(), mEventInfo.getFontColor(), this, itemId);
        } else {
            mapView = new HallMapView(activity, mHallId, mEventInfo.getBgColor(), mEventInfo.getFontColor(), this);
        }
        mapView.setTag(MAP_VIEW_TAG);
        rlContainer.addView(mapView);

        // The list container is added after the map view, so it is drawn above the map and pinned
        // to the bottom edge.
        LinearLayout listContainer = (LinearLayout) inflater.inflate(R.layout.snippet_hallmap_exhibitor_list, rlContainer, false);
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        listContainer.setLayoutParams(rlParams);
        rlContainer.addView(listContainer);

        ListView list = (ListView) listContainer.findViewById(R.id.list);
        // Row clicks are handled by onItemClick, which reads the row from mAdapter; the adapter is
        // only set once onMapItemClick has run.
        list.setOnItemClickListener(this);

        // listen to back key
        activity.setOnBackPressedListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // Restored state overrides the defaults before the ad check, so a dismissed ad stays
            // dismissed and the last exhibitor list reappears.
            mShowAd = savedInstanceState.getBoolean("showAd", true);
            mExhibitorList = (ArrayList<MapCoordinateCanvasItem>) savedInstanceState.getSerializable("exhibitorList");
        }

        // test if an ad should be shown
        if (mShowAd) {
            DatabaseAccessUtil dau = new DatabaseAccessUtil(getActivity().getContentResolver());
            mPopoverAdItem = dau.getAdItemLinkByLinkItemIdAndLocation("" + mHallId, "popover");
        }
        // The ad is only considered when it exists and has image data, because the dialog displays
        // nothing but that image.
        if (mShowAd && mPopoverAdItem != null && !EventTextUtils.isEmpty(mPopoverAdItem.getImageData())) {

            int counter = getShowAdCounter();

            // Shows the ad on the first visit (the stored counter is 0) and then each time the
            // counter reaches the ad's own counter. For example, with an ad counter of 3 the
            // stored values run 0 (shown, stored as 1), 1 (stored as 2), 2 (stored as 3), 3
            // (shown, stored as 1), so after the first visit the ad appears on every third visit.
            if (counter <= 0 || counter >= mPopoverAdItem.getCounter()) {

                // show ad
                setShowAdCounter(counter, true);

                // show ad using an intent
                Intent intent = new Intent(getActivity(), ListDialog.class);
                intent.putExtra("headlineColor", R.color.DialogColor);
                intent.putExtra("highlightColor", R.color.ListHighlight);
                intent.putExtra("negativeButtonText", getString(R.string.close));
                intent.putExtra("imagePath", mPopoverAdItem.getImageData());

                // The result arrives in onActivityResult under SHOW_AD_ITEM, where a tap on the
                // image triggers executeAdClick.
                startActivityForResult(intent, SHOW_AD_ITEM);

            } else {
                setShowAdCounter(counter, false);
            }
        }

        // Re-runs the map click handling with the restored list, which rebuilds the adapter and
        // slides the panel back up.
        if (mExhibitorList != null && mExhibitorList.size() > 0) {
            onMapItemClick(mExhibitorList);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The compass item is only added when the routing tab exists. It is added with id
        // Menu.NONE, which onOptionsItemSelected matches.
        if (Properties.hasRoutingTab(getActivity().getApplicationContext())) {
            MenuItem item = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, getString(R.string.targets)).setIcon(R.drawable.ic_action_compass);
            MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        // Any second and third menu items are set to show their text. The index checks keep
        // getItem from going past the menu's size.
        if (menu.size() > 1) {
            MenuItemCompat.setShowAsAction(menu.getItem(1), MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
        if (menu.size() > 2) {
            MenuItemCompat.setShowAsAction(menu.getItem(2), MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        switch (item.getItemId()) {
        case Menu.NONE:
            // Opens the fair map in route mode, passing this hall's short title as the route
            // target.
            switchToFairMapFragment(true);
            break;
        default:
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        case SHOW_AD_ITEM:

            // Set before the result is checked, so that cancelling the dialog also stops the ad
            // from reappearing during this fragment's saved lifetime.
            mShowAd = false;

            if (resultCode == Activity.RESULT_OK) {
                Bundle extras = data.getExtras();
                // ListDialog reports a tap on the ad image through the "imageClicked" extra; other
                // results only close the dialog.
                if (extras != null && extras.getBoolean("imageClicked", false)) {
                    executeAdClick(mPopoverAdItem);
                }
            }

            break;
        default:
            break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("showAd", mShowAd);
        // The list can be null here if the map was never clicked; onActivityCreated then skips the
        // restore.
        outState.putSerializable("exhibitorList", mExhibitorList);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventActivity activity = (EventActivity) getActivity();
        if (activity != null) {
            activity.setOnBackPressedListener(null);
        }
    }

    @Override
    public void onMapItemClick(ArrayList<MapCoordinateCanvasItem> exhibitorList) {
        // Stored before the activity check, so the selection is still saved even if the fragment
        // is detached.
        mExhibitorList = exhibitorList;

        Activity activity = getActivity();
        if (activity != null) {
            DatabaseAccessUtil dau = new DatabaseAccessUtil(activity.getContentResolver());

            // assign the type of the linked item to each exhibitor
            Item item;
            // Changes the given list in place, looking up each linked item by its foreign key.
            // Exhibitors whose item is missing, or of a class not listed here, keep whatever type
            // they already had.
            for (int i = 0; i < exhibitorList.size(); i++) {
                item = dau.getItemByItemId("" + exhibitorList.get(i).getItemFk());
                if (item != null) {
                    if (item instanceof ContentItem) {
                        exhibitorList.get(i).setItemType(ItemType.CONTENT_ITEM);
                    } else if (item instanceof EventItem) {
                        exhibitorList.get(i).setItemType(ItemType.EVENT_ITEM);
                    } else if (item instanceof ReferentItem) {
                        exhibitorList.get(i).setItemType(ItemType.REFERENT_ITEM);
                    } else if (item instanceof PartyItem) {
                        exhibitorList.get(i).setItemType(ItemType.PARTY_ITEM);
                    } else if (item instanceof NewsItem) {
                        exhibitorList.get(i).setItemType(ItemType.NEWS_ITEM);
                    } else if (item instanceof MapItem) {
                        exhibitorList.get(i).setItemType(ItemType.MAP_ITEM);
                    } else if (item instanceof RouteItem) {
                        exhibitorList.get(i).setItemType(ItemType.ROUTE_ITEM);
                    } else if (item instanceof MediaItem) {
                        exhibitorList.get(i).setItemType(ItemType.MEDIA_ITEM);
                    } else if (item instanceof AdItem) {
                        exhibitorList.get(i).setItemType(ItemType.AD_ITEM);
                    }

                }
            }

            // Without a view there is no panel to fill; the list stays in mExhibitorList, ready
            // for a later restore.
            if (getView() != null) {
                LinearLayout listContainer = (LinearLayout) getView().findViewById(R.id.listContainer);
                if (exhibitorList.size() == 0) {
                    // An empty click result hides the panel instead of showing an empty list.
                    animateListContainer(false);
                } else {
                    // sort the list
                    Collections.sort(exhibitorList, listComparator);

                    // The adapter is created once, with the hall title. Later clicks refill it, so
                    // the same adapter instance stays valid for onItemClick.
                    if (mAdapter == null) {
                        mAdapter = new HallMapExhibitorAdapter(activity, R.layout.item_hallmap_exhibitor_list, exhibitorList, mItem
                            .getTitle());
                    } else {
                        mAdapter.clear();
                        // addAll is only used from Honeycomb on; on older versions the rows are
                        // added one by one.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            mAdapter.addAll(exhibitorList);
                        } else {
                            for (MapCoordinateCanvasItem exhibitor : exhibitorList) {
                                mAdapter.add(exhibitor);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    ListView list = (ListView) listContainer.findViewById(R.id.list);

                    list.setAdapter(mAdapter);

                    // Maximum number of rows the panel shows before it scrolls. The extra 0.4 in
                    // the height below leaves part of the next row visible as a hint that there is
                    // more.
                    float maxItemSize = 3.0f;

                    RelativeLayout.LayoutParams params = null;
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // show only one item on the screen
                        maxItemSize = 1.0f;
                    }

                    // The first row is measured as a sample height for all rows. For example, with
                    // rows 100 px tall in portrait and five exhibitors, the height is round(3.4 *
                    // 100) = 340 px; in landscape it is round(1.4 * 100) = 140 px. Lists at or
                    // below the limit just wrap their content.
                    if (exhibitorList.size() > maxItemSize) {
                        View itemView = mAdapter.getView(0, null, list);
                        itemView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) Math.round((0.4 + maxItemSize)
                            * itemView.getMeasuredHeight()));
                    } else {
                        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    }
                    // New layout params are always set here because the hide animation collapses
                    // the container to 0 by 0 params, which also drops the bottom alignment.
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    listContainer.setLayoutParams(params);

                    animateListContainer(true);
                }
            }

        }

    }

    @Override
    public void onTouchMap() {
        // Any touch on the map hides the exhibitor panel.
        animateListContainer(false);
    }

    @Override
    public void onUnderzoom() {
        // Zooming out past the hall map's range returns to the fair map only when the routing tab
        // exists; otherwise nothing happens.
        if (Properties.hasRoutingTab(getActivity().getApplicationContext())) {
            switchToFairMapFragment(false);
        }

    }

    private void switchToFairMapFragment(boolean route) {
        EventActivity activity = (EventActivity) getActivity();
        if (activity != null) {

            // use the map item's short title to get the list item id
            DatabaseAccessUtil dau = new DatabaseAccessUtil(activity.getContentResolver());
            // The fair map identifies halls by this short title rather than by the map item id.
            String shortTitle = dau.getShortTitleByMapItemId("" + mHallId);

            Bundle extras = new Bundle();
            extras.putSerializable("eventInfo", mEventInfo);
            // In route mode the title goes under "fairMapRouteItem"; otherwise it goes under
            // "hallIdArg" so the fair map can focus on this hall.
            if (route) {
                extras.putString("fairMapRouteItem", shortTitle);
            } else {
                extras.putString("hallIdArg", shortTitle);
            }

            Fragment fragment = new FairMapFragment();
            fragment.setArguments(extras);

            // The EventActivity replaces this fragment, which ends in onDestroyView clearing the
            // back listener.
            activity.switchFragment(fragment);
        }
    }

    /**
     * Animates the list container sliding it up from the bottom or down to the bottom.
     * 
     * @param show If true the container slides in. If false it slides out.
     */
    private void animateListContainer(boolean show) {
        // Does nothing while the fragment is detached or has no view, so callbacks that arrive
        // late are harmless.
        if (getActivity() != null && getView() != null) {
            final LinearLayout listContainer = (LinearLayout) getView().findViewById(R.id.listContainer);
            Animation slideAnimation;
            if (show) {
                slideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
                slideAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The panel is made visible only once the slide-up has ended.
                        listContainer.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                slideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
                slideAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Collapsing to 0 by 0 params makes the container's height 0, which is how
                        // onBack tells that the panel is hidden.
                        listContainer.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
                    }
                });

            }
            listContainer.startAnimation(slideAnimation);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Activity activity = getActivity();
        if (activity != null) {
            // Positions refer to the sorted list that was last put into mAdapter by
            // onMapItemClick.
            MapCoordinateCanvasItem mapCoordinateCanvasItem = mAdapter.getItem(position);
            if (mapCoordinateCanvasItem != null) {
                int itemFk = mapCoordinateCanvasItem.getItemFk();

                DatabaseAccessUtil dau = new DatabaseAccessUtil(activity.getContentResolver());
                Item item = dau.getItemByItemId("" + itemFk);

                // The item is looked up again from its foreign key; if it is missing,
                // findAndStartItemDetailActivity shows the "no exhibitor data" toast.
                findAndStartItemDetailActivity(item, false);
            }
        }
    }

    /**
     * Orders exhibitors by ascending position. Equal positions fall back to a locale-aware title
     * comparison through the default Collator; for example, positions 2, 1, 1 sort as the two
     * position-1 items by title, then the position-2 item.
     */
    private Comparator<MapCoordinateCanvasItem> listComparator = new Comparator<MapCoordinateCanvasItem>() {

        @Override
        public int compare(MapCoordinateCanvasItem lItem, MapCoordinateCanvasItem rItem) {
            int result;
            if (lItem.getPosition() == rItem.getPosition()) {
                Collator collator = Collator.getInstance();
                result = collator.compare(lItem.getItemTitle(), rItem.getItemTitle());
            } else {
                result = new Integer(lItem.getPosition()).compareTo(rItem.getPosition());
            }
            return result;
        }
    };

    /**
     * The key includes both the hall id and the ad id, so each ad on each hall keeps its own
     * count; a missing key reads as 0, which counts as a first visit.
     */
    private int getShowAdCounter() {
        SharedPreferences preferences = getActivity().getSharedPreferences("event_preferences", Context.MODE_PRIVATE);
        return preferences.getInt("event_preferences_show_ad_counter_mapId_" + mHallId + "_adId_" + mPopoverAdItem.getId(), 0);
    }

    /**
     * reset stores 1 right after the ad was shown; otherwise the current count is increased by
     * one. commit writes the change synchronously, before onActivityCreated continues.
     */
    private void setShowAdCounter(int currentCounter, boolean reset) {
        SharedPreferences preferences = getActivity().getSharedPreferences("event_preferences", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        if (reset) {
            editor.putInt("event_preferences_show_ad_counter_mapId_" + mHallId + "_adId_" + mPopoverAdItem.getId(), 1);
        } else {
            editor.putInt("event_preferences_show_ad_counter_mapId_" + mHallId + "_adId_" + mPopoverAdItem.getId(),
                currentCounter + 1);
        }
        editor.commit();
    }

    private void executeAdClick(AdItem adItem) {
        Activity activity = getActivity();
        if (activity != null) {
            DatabaseAccessUtil dau = new DatabaseAccessUtil(activity.getContentResolver());

            // open a new local map item or switch to an exhibitor item detail page
            String type = adItem.getType();

            // "stand" links point to a map coordinate and "exhibitor" links point to an item; any
            // other type does nothing.
            if (type.equals("stand")) {

                // get the map coordinate item that has the ad's link id
                CommonItemDetailMethods cidm = new CommonItemDetailMethods(activity.getLayoutInflater(), activity);
                MapCoordinate mapCoordinate = dau.getMapCoordinateById("" + adItem.getLinkId());

                if (mapCoordinate != null) {
                    // A stand on this hall is just selected on the existing map view, while a
                    // stand on another hall opens MapActivity with that hall and the stand's
                    // coordinate id as the preselected item.
                    if (mapCoordinate.getMapItemId() == mHallId) {
                        // select the exhibitor on the current map
                        if (getView() != null) {
                            HallMapView mapView = (HallMapView) getView().findViewWithTag(MAP_VIEW_TAG);
                            mapView.setSelectedExhibitor((int) mapCoordinate.getId());
                        }
                    } else {
                        // move to map tab with new hall and selected item
                        Intent intent = new Intent(activity, MapActivity.class);
                        intent.putExtra("hallIdArg", (int) mapCoordinate.getMapItemId());
                        intent.putExtra("eventInfo", cidm.getEventInfoFromLinkedItem(mEventInfo,
                            "" + mapCoordinate.getMapItemId()));
                        intent.putExtra("hallItemIdArg", (int) mapCoordinate.getId());
                        // CLEAR_TOP makes an existing MapActivity come forward with the new extras
                        // instead of stacking another copy.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }

            } else if (type.equals("exhibitor")) {
                Item item = dau.getItemByItemId("" + adItem.getLinkId());
                if (item != null) {
                    findAndStartItemDetailActivity(item, false);
                }
            }
        }
    }

    /**
     * Tries to find out from the given item which detail view will be necessary and starts this intent.
     * For a RouteItem or a MediaItem a view intent or the gallery is started directly.
     * 
     * @param item the item
     * @param useCurrentEventInfo true if the current event info should be used; false if the event info of the linked item should be used
     */
    private void findAndStartItemDetailActivity(final Item item, boolean useCurrentEventInfo) {
        Activity activity = getActivity();
        if (activity != null) {

            Intent intent = null;
            // A null item skips all branches and ends in the toast below.
            if (item != null) {
                // Only the detail activity branches set intent. Route and media items start their
                // own intents at once and leave intent null, so the shared extras below are
                // skipped for them.
                if (item instanceof ContentItem) {
                    intent = new Intent(activity, ContentItemFragmentActivity.class);
                } else if (item instanceof EventItem) {
                    intent = new Intent(activity, EventItemActivity.class);
                } else if (item instanceof ReferentItem) {
                    intent = new Intent(activity, ReferentItemActivity.class);
                } else if (item instanceof PartyItem) {
                    intent = new Intent(activity, PartyItemActivity.class);
                } else if (item instanceof NewsItem) {
                    intent = new Intent(activity, NewsItemActivity.class);
                } else if (item instanceof MapItem) {
                    intent = new Intent(activity, MapActivity.class);
                    intent.putExtra("hallIdArg", (int) item.getId());
                } else if (item instanceof RouteItem) {
                    RouteItem routeItem = (RouteItem) item;

                    // Opens directions to the route's latitude and longitude through an
                    // ACTION_VIEW intent on a maps URL. Any app that handles the URL may open it.
                    Intent routeIntent = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?daddr=" + routeItem.getLatitude() + "," + routeItem.getLongitude()));
                    startActivity(routeIntent);
                } else if (item instanceof MediaItem) {

                    MediaItem mediaItem = (MediaItem) item;

                    // A media type other than 0 is opened as a plain URL view; type 0 is shown as
                    // a single image in the full-screen gallery, with the item's image data as its
                    // thumbnail.
                    if (mediaItem.getMediaType() != 0) {
                        Intent mediaIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(mediaItem.getMediaUrl()));
                        startActivity(mediaIntent);
                    } else {
                        // create array lists for image paths and thumb paths
                        ArrayList<String> imagePaths = new ArrayList<String>();
                        ArrayList<String> thumbPaths = new ArrayList<String>();

                        imagePaths.add(mediaItem.getMediaUrl());
                        thumbPaths.add(mediaItem.getImageData());

                        // open a full screen gallery
                        Intent galleryIntent = new Intent(activity, GalleryActivity.class);

                        // add image and thumb paths into the intent
                        galleryIntent.putStringArrayListExtra("image_paths", imagePaths);
                        galleryIntent.putStringArrayListExtra("thumb_paths", thumbPaths);
                        startActivity(galleryIntent);
                    }

                    // tracking
                    if (Properties.isGoogleAnalyticsActivated(activity.getApplicationContext())) {
                        AnalyticsUtils.sendView(activity, mediaItem.getMediaUrl());
                    }
                }

                if (intent != null) {
                    // forward the item id to the item detail activity
                    intent.putExtra("_id", "" + item.getId());
                    // Both callers in this fragment pass false, so the event info is normally
                    // derived from the linked item through CommonItemDetailMethods.
                    if (useCurrentEventInfo) {
                        // forward the current event info to the detail activity
                        intent.putExtra("eventInfo", mEventInfo);
                    } else {
                        CommonItemDetailMethods cidm = new CommonItemDetailMethods(activity.getLayoutInflater(), activity);
                        intent.putExtra("eventInfo", cidm.getEventInfoFromLinkedItem(mEventInfo, "" + item.getId()));
                    }

                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            } else {
                // exhibitor not found
                Toast.makeText(activity, getString(R.string.no_exhibitor_data), Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public boolean onBack() {
        boolean consumed = false;
        if (getView() != null) {
            LinearLayout listContainer = (LinearLayout) getView().findViewById(R.id.listContainer);

            // A height above 0 means the panel is showing, since hiding it ends with 0 by 0 layout
            // params; back then only closes the panel.
            if (listContainer != null && listContainer.getHeight() > 0) {

                animateListContainer(false);

                // consume event when the list was visible
                consumed = true;
            }

        }

        return consumed;
    }

}
