package com.norrovio.android.event.activity;

import com.norrovio.android.event.R;
import com.norrovio.android.event.model.EventItem;
import com.norrovio.android.event.model.Favorite;
import com.norrovio.android.event.model.Item;
import com.norrovio.android.event.util.DatabaseAccessUtil;
import com.norrovio.android.event.util.EventTextUtils;
import com.norrovio.android.event.util.Properties;
import com.norrovio.android.event.util.ShareKit;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Detail screen of a programme entry (event item); its date and time are shown under the title.
 */
public class EventItemActivity extends ItemDetailActivity {

    private String mStartDate;
    private String mStartTime;

    @Override
    protected Item loadItem(DatabaseAccessUtil dau, String itemId) {
        EventItem item = dau.getEventItemByItemId(itemId);
        mStartDate = "";
        mStartTime = "";
        if (item != null && !EventTextUtils.isEmpty(item.getStart()) && !EventTextUtils.isEmpty(item.getEnd())) {
            SimpleDateFormat databaseFormat = new SimpleDateFormat(getString(R.string.event_item_date_format));
            SimpleDateFormat timeFormat = new SimpleDateFormat(getString(R.string.time));
            try {
                Date start = databaseFormat.parse(item.getStart());
                Date end = databaseFormat.parse(item.getEnd());
                mStartDate = new SimpleDateFormat(getString(R.string.detail_date)).format(start);
                mStartTime = timeFormat.format(start) + " - " + timeFormat.format(end);
                if (!EventTextUtils.isEmpty(getString(R.string.clock))) {
                    mStartTime += " " + getString(R.string.clock);
                }
            } catch (ParseException e) {
                // An unreadable date leaves the date and time out.
            }
        }
        return item;
    }

    @Override
    protected String getSubtitleText() {
        return joinLines(mStartDate, mStartTime, mItem.getSubtitle());
    }

    /**
     * Favourites of programme entries carry the start, by which the favourites list sorts them.
     */
    @Override
    protected Favorite createFavorite(int eventId, int itemId, int moduleId) {
        return new Favorite(eventId, itemId, moduleId, ((EventItem) mItem).getStart());
    }

    @Override
    protected String getShareText() {
        return ShareKit.getEventItemShareText(getApplicationContext(), (EventItem) mItem, mStartDate, mStartTime, mapList,
                personList, addressList, categoryList, mEventInfo.getEventName(), Properties.isMultiEvent(getApplicationContext()));
    }
}
