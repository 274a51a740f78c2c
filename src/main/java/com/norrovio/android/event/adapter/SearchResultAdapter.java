/*
 * Backs a sectioned search-result list: each SearchResultItem is grouped under the label of its
 * module, and sections are ordered by the module's configured position. The constructor loads the
 * event's modules once through DatabaseAccessUtil into two lookup maps, then builds the section
 * index from them. The section methods, row binding and pinned header all read that index. Rows
 * are bound through a ViewHolder that also caches the fields a touch needs. onTouch highlights the
 * pressed row and, on release, resolves the item and starts the matching screen or external
 * viewer.
 */
package com.norrovio.android.event.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.android.event.R;
import com.norrovio.android.event.activity.ContentItemFragmentActivity;
import com.norrovio.android.event.activity.EventItemActivity;
import com.norrovio.android.event.activity.GalleryActivity;
import com.norrovio.android.event.activity.MapActivity;
import com.norrovio.android.event.activity.NewsItemActivity;
import com.norrovio.android.event.activity.PartyItemActivity;
import com.norrovio.android.event.activity.ReferentItemActivity;
import com.norrovio.android.event.model.ContentItem;
import com.norrovio.android.event.model.EventInfo;
import com.norrovio.android.event.model.EventItem;
import com.norrovio.android.event.model.Item;
import com.norrovio.android.event.model.MapItem;
import com.norrovio.android.event.model.MediaItem;
import com.norrovio.android.event.model.Module;
import com.norrovio.android.event.model.NewsItem;
import com.norrovio.android.event.model.PartyItem;
import com.norrovio.android.event.model.ReferentItem;
import com.norrovio.android.event.model.RouteItem;
import com.norrovio.android.event.model.SearchResultItem;
import com.norrovio.android.event.util.AnalyticsUtils;
import com.norrovio.android.event.util.CommonItemDetailMethods;
import com.norrovio.android.event.util.DatabaseAccessUtil;
import com.norrovio.android.event.util.Properties;
import com.norrovio.android.event.widget.MultilineTextView;
import com.foound.widget.AmazingAdapter;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;

@SuppressLint("ClickableViewAccessibility")
public class SearchResultAdapter extends AmazingAdapter implements OnTouchListener {

    /**
     * Maps each section label to the adapter position of the first result carrying it;
     * renewSectionIndex fills it and getPositionForSection reads it.
     */
    private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
    /**
     * Module id as a decimal string to module label, built by createMappingHashMaps.
     */
    private HashMap<String, String> moduleIdAndLabel;
    /**
     * Module label to its configured position, stored under both the label and its upper-case
     * form; used only for ordering sections.
     */
    private HashMap<String, Integer> moduleLabelAndPosition;
    /**
     * Section labels in display order; an index into this array is the section number the list
     * widget works with.
     */
    private String[] sections;
    private DatabaseAccessUtil mDau;

    /**
     * Orders section labels by module position, and alphabetically by the default-locale Collator
     * when positions tie. Labels without a known module get Integer.MAX_VALUE and so sort after
     * all known modules. For example, positions 2 and 5 give the order 2, 5, and two unknown
     * labels are ordered by collation between themselves.
     */
    private Comparator<String> sectionComparator = new Comparator<String>() {
        public int compare(String o1, String o2) {
            int s1 = getModulePosition(o1);
            int s2 = getModulePosition(o2);
            int result;

            if (s1 == s2) { // compare section alphabetically
                Collator collator = Collator.getInstance();
                result = collator.compare(o1, o2);
            } else { // compare by section
                result = new Integer(s1).compareTo(s2);
            }

            return result;
        }
    };

    /**
     * Per-row cache of views and of the bound item's data; onTouch reads it back from the row's
     * tag.
     */
    private static class ViewHolder {
        MultilineTextView itemName;
        String itemId;
        View itemDivider;
        String title;
        String image;
        String content;
        String date;
        String subtitle;
    }

    private Context context;
    private ArrayList<SearchResultItem> data;
    private EventInfo mEventInfo;

    /**
     * The maps must be built before renewSectionIndex, because the index resolves each item's
     * module label through them. The data list is kept by reference, and the index is built only
     * here.
     */
    @SuppressWarnings("ResourceType")
    public SearchResultAdapter(Context context, ArrayList<SearchResultItem> data, EventInfo eventInfo) {
        this.context = context;
        this.data = data;
        this.mEventInfo = eventInfo;
        mDau = new DatabaseAccessUtil(context.getContentResolver());
        createMappingHashMaps();
        renewSectionIndex();
    }

    /**
     * Loads the modules of the current event and fills both lookup maps. When the query returns
     * null the maps stay empty, and every item falls into the fallback section.
     */
    private void createMappingHashMaps() {
        moduleIdAndLabel = new HashMap<String, String>();
        moduleLabelAndPosition = new HashMap<String, Integer>();

        ArrayList<Module> moduleList = mDau.getModulesByEventId(mEventInfo.getEventId());
        if (moduleList != null) {
            for (Module module : moduleList) {
                moduleIdAndLabel.put("" + module.getId(), module.getLabel());
                moduleLabelAndPosition.put(module.getLabel(), module.getPosition());
                moduleLabelAndPosition.put(module.getLabel().toUpperCase(), module.getPosition());
            }
        }
    }

    /**
     * Rebuilds the section index by scanning results in order and recording only the first
     * position seen per label. For modules A, B, A at positions 0 to 2 the map becomes A→0, B→1.
     * The labels are then sorted with sectionComparator into the sections array.
     */
    private void renewSectionIndex() {
        alphaIndexer.clear();
        for (int x = 0; x < getCount(); x++) {
            SearchResultItem s = getItem(x);
            int moduleId = s.getModuleId();
            String key = getModuleLabel(moduleId);
            if (alphaIndexer.get(key) == null) { // we are only interested in the first
                // occurrence
                alphaIndexer.put(key, x);
            }
        }

        Set<String> sectionLetters = alphaIndexer.keySet();
        ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
        Collections.sort(sectionList, sectionComparator);
        sections = new String[sectionList.size()];
        sectionList.toArray(sections);
    }

    /**
     * Missing labels map to Integer.MAX_VALUE so they sort last in sectionComparator.
     */
    private int getModulePosition(String moduleLabel) {
        return moduleLabelAndPosition.get(moduleLabel) != null
                ? moduleLabelAndPosition.get(moduleLabel) : Integer.MAX_VALUE;
    }

    /**
     * Items whose module id is not among the event's modules are grouped under the upper-cased
     * localized "other" string.
     */
    private String getModuleLabel(int moduleId) {
        String key;
        if (moduleIdAndLabel.get("" + moduleId) != null) {
            key = moduleIdAndLabel.get("" + moduleId);
        } else {
            key = context.getString(R.string.other).toUpperCase();
        }
        return key;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public SearchResultItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Handles both the pressed-state highlight and navigation, and returns true so every touch is
     * consumed by this listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        LinearLayout linearLayout =
                (LinearLayout) v.findViewById(R.id.searchresultListItemLinearLayout);
        if (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE) {
            // Setting a background resource can replace the view's padding, so the padding is read
            // first and applied again afterwards.
            int ipaddingbottom = linearLayout.getPaddingBottom();
            int ipaddingtop = linearLayout.getPaddingTop();
            int ipaddingright = linearLayout.getPaddingRight();
            int ipaddingleft = linearLayout.getPaddingLeft();
            linearLayout.setBackgroundResource(R.color.ListHighlight);
            linearLayout.setPadding(ipaddingleft, ipaddingtop, ipaddingright, ipaddingbottom);
        } else {
            // Any action other than down or move, including up and cancel, restores the normal
            // background.
            int ipaddingbottom = linearLayout.getPaddingBottom();
            int ipaddingtop = linearLayout.getPaddingTop();
            int ipaddingright = linearLayout.getPaddingRight();
            int ipaddingleft = linearLayout.getPaddingLeft();
            linearLayout.setBackgroundResource(R.color.background);
            linearLayout.setPadding(ipaddingleft, ipaddingtop, ipaddingright, ipaddingbottom);
        }

        // Navigation happens only on release, after the background has been restored above.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            ViewHolder holder = (ViewHolder) v.getTag();

            Item item;

            // An id of -1 marks a result with no database row. A blank NewsItem is made only to
            // select the news screen, and its content comes from the holder fields.
            if (holder.itemId.equals("-1")) {
                item = new NewsItem();
            } else {
                // The id is passed in string form, as the holder stores it.
                item = this.mDau.getItemByItemId(holder.itemId);
            }

            if (item != null) {
                Intent intent = null;

                // Types that open an in-app screen set intent and get their extras below. Route
                // and media items start their own intent here and leave intent null.
                if (item instanceof ContentItem) {
                    intent = new Intent(context, ContentItemFragmentActivity.class);
                } else if (item instanceof EventItem) {
                    intent = new Intent(context, EventItemActivity.class);
                } else if (item instanceof ReferentItem) {
                    intent = new Intent(context, ReferentItemActivity.class);
                } else if (item instanceof PartyItem) {
                    intent = new Intent(context, PartyItemActivity.class);
                } else if (item instanceof NewsItem) {
                    intent = new Intent(context, NewsItemActivity.class);
                } else if (item instanceof MapItem) {
                    intent = new Intent(context, MapActivity.class);
                    // The map screen receives the item id, narrowed to int, as the hall to show.
                    intent.putExtra("hallIdArg", (int)item.getId());
                } else if (item instanceof RouteItem) {
                    RouteItem routeItem = (RouteItem) item;
                    // Routes open an external map view with the item's latitude and longitude as
                    // the destination.
                    Intent routeIntent =
                            new Intent(android.content.Intent.ACTION_VIEW,
                                    Uri.parse("http://maps.google.com/maps?daddr=" + routeItem.getLatitude()
                                            + "," + routeItem.getLongitude()));
                    context.startActivity(routeIntent);
                } else if (item instanceof MediaItem) {
                    MediaItem mediaItem = (MediaItem) item;

                    // media type 0 is shown in the gallery, everything else is opened externally
                    if (mediaItem.getMediaType() != 0L) {
                        Intent mediaIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(mediaItem.getMediaUrl()));
                        context.startActivity(mediaIntent);
                    } else {
                        // The gallery takes parallel lists; here each holds a single entry, the
                        // media URL and its thumbnail data.
                        ArrayList<String> images = new ArrayList<String>();
                        ArrayList<String> thumbs = new ArrayList<String>();
                        images.add(mediaItem.getMediaUrl());
                        thumbs.add(mediaItem.getImageData());

                        Intent galleryIntent = new Intent(context, GalleryActivity.class);
                        galleryIntent.putStringArrayListExtra(
                                "image_paths", images);
                        galleryIntent.putStringArrayListExtra("thumb_paths",
                                thumbs);

                        context.startActivity(galleryIntent);
                    }

                    // The media view is reported to analytics only when analytics is enabled in
                    // the app properties, after the viewer has been started.
                    if (Properties.isGoogleAnalyticsActivated(context.getApplicationContext())) {
                        AnalyticsUtils.sendView(context, mediaItem.getMediaUrl());
                    }
                }

                if (intent != null) {
                    // A -1 result passes its displayed data directly, since there is no row for
                    // the target screen to load.
                    if (holder.itemId.equals("-1")) {
                        intent.putExtra("_id", "" + holder.itemId);
                        intent.putExtra("eventInfo", this.mEventInfo);
                        intent.putExtra("title", holder.title);
                        intent.putExtra("date", holder.date);
                        intent.putExtra("content", holder.content);
                        intent.putExtra("image_data", holder.image);
                        intent.putExtra("subtitle", holder.subtitle);
                    } else {
                        CommonItemDetailMethods cidm =
                                new CommonItemDetailMethods(
                                        (LayoutInflater) context
                                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE),
                                        context);

                        // For stored items, the EventInfo handed on is derived from the current
                        // event and the linked item id.
                        EventInfo eventInfo = cidm
                                .getEventInfoFromLinkedItem(
                                        this.mEventInfo,
                                        "" + holder.itemId);


                        intent.putExtra("_id", "" + item.getId());
                        intent.putExtra("eventInfo", eventInfo);

                    }
                    // REORDER_TO_FRONT brings an already running instance of the target activity
                    // forward instead of stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intent);
                }
            }
        }

        return true;
    }

    @Override
    protected void onNextPageRequested(int page) {
    }

    @Override
    protected void bindSectionHeader(View view, int position, boolean displaySectionHeader) {
        RelativeLayout headerContainer =
                (RelativeLayout) view.findViewById(R.id.searchresultListItemSectionLinearLayout);
        if (displaySectionHeader) {
            headerContainer.setVisibility(View.VISIBLE);

            TextView tvSectionText =
                    (TextView) headerContainer.findViewById(R.id.searchresultListItemSection);
            // Header text is the label of the section the row belongs to.
            tvSectionText.setText((String) getSections()[getSectionForPosition(position)]);

        } else {
            headerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * True for the final row or when the next row is in another section. For example, with
     * sections 0, 0, 1 for three rows, rows 1 and 2 return true. The first test also keeps
     * position + 1 from reading past the data.
     */
    private boolean isLastPositionInSection(int position) {
        if (position >= getCount() - 1
                || getSectionForPosition(position) != getSectionForPosition(position + 1)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public View getAmazingView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View rowView = convertView;

        // A new row is inflated and its holder created only when nothing is recycled; otherwise
        // the holder is taken from the recycled view's tag.
        if (convertView == null) {
            LayoutInflater vi = null;

            vi =
                    (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (vi != null) {
                rowView = vi.inflate(R.layout.searchresultlist_item, parent, false);
                if (rowView != null) {
                    holder = new ViewHolder();
                    holder.itemName =
                            (MultilineTextView) rowView
                                    .findViewById(R.id.searchresultListItemsearchresult);
                    // Titles are limited to one line with an ellipsis at the end.
                    holder.itemName.setMaxLines(1);
                    holder.itemName.setEllipsize(TextUtils.TruncateAt.END);

                    holder.itemDivider =
                            rowView.findViewById(R.id.searchresultListItemDivider);

                    rowView.setTag(holder);
                }
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (holder != null) {

            // Title and id are rewritten on each bind because the row may have shown another item
            // before.
            holder.itemName.setText(getItem(position).getTitle());
            holder.title = getItem(position).getTitle();
            holder.itemId = "" + getItem(position).getId();
            // The extra fields are needed only by onTouch for -1 results, so only those rows fill
            // them.
            if(holder.itemId.equals("-1")){
                holder.date = getItem(position).getDate();
                holder.content = getItem(position).getContent();
                holder.subtitle = getItem(position).getSubTitle();
                holder.image = getItem(position).getImage();
            }


            // The divider is hidden under the last row of each section.
            if (isLastPositionInSection(position)) {
                holder.itemDivider.setVisibility(View.GONE);
            } else {
                holder.itemDivider.setVisibility(View.VISIBLE);
            }

            // The adapter itself is the touch listener, so onTouch reaches the item's data through
            // the row's tag.
            rowView.setOnTouchListener(this);
        }

        return rowView;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        TextView tvSectionText =
                (TextView) header.findViewById(R.id.searchresultListItemSection);
        TextView tvSectionCount =
                (TextView) header.findViewById(R.id.searchresultListItemCount);

        // The pinned header shows the current section's label, and the total result count only
        // while the first section is on top.
        tvSectionText.setText((String) getSections()[getSectionForPosition(position)]);
        if (getSectionForPosition(position) == 0) {
            tvSectionCount.setVisibility(View.VISIBLE);
            tvSectionCount.setText(getCount() + " " + context.getString(R.string.results));
        } else {
            tvSectionCount.setVisibility(View.GONE);
        }
    }

    @Override
    public int getPositionForSection(int section) {
        if (section < 0)
            section = 0;
        if (section >= sections.length)
            section = sections.length - 1;
        return alphaIndexer.get(sections[section]);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Linear search for the row's module label; returns 0 when the label isn't among the
        // sections.
        for (int i = 0; i < sections.length; i++) {
            if (sections[i].equals(getModuleLabel(getItem(position).getModuleId()))) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }
}
