/*
 * Builds the news item for the shared detail screen and supplies its subtitle and share text. An
 * RSS entry is built from intent extras, and any other entry is loaded from the database. A stored
 * item's raw date is parsed with one string-resource pattern and written out with the display
 * pattern. The subtitle then joins that formatted date with the item's own subtitle.
 */
package com.norrovio.android.event.activity;

import android.content.Intent;

import com.norrovio.android.event.R;
import com.norrovio.android.event.constant.CommonConstants;
import com.norrovio.android.event.model.Item;
import com.norrovio.android.event.model.NewsItem;
import com.norrovio.android.event.util.DatabaseAccessUtil;
import com.norrovio.android.event.util.EventTextUtils;
import com.norrovio.android.event.util.Properties;
import com.norrovio.android.event.util.ShareKit;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Detail screen of a news item. An RSS entry has the "_id" "-1" and no database row; its title,
 * date, content, image and subtitle come as extras.
 */
public class NewsItemActivity extends ItemDetailActivity {

    @Override
    protected Item loadItem(DatabaseAccessUtil dau, String itemId) {
        NewsItem item;
        // String conversion of RSS_ID lets it be compared with the string id; a null itemId is not
        // equal to it and falls to the database branch.
        if (("" + CommonConstants.RSS_ID).equals(itemId)) {
            Intent intent = getIntent();
            item = new NewsItem();
            item.setId(CommonConstants.RSS_ID);
            item.setTitle(intent.getStringExtra("title"));
            // The extra is taken as already formatted, unlike the database branch, which formats
            // the raw date itself.
            item.setFormattedDate(intent.getStringExtra("date"));
            item.setContent(intent.getStringExtra("content"));
            item.setImageData(intent.getStringExtra("image_data"));
            item.setSubtitle(intent.getStringExtra("subtitle"));
        } else {
            item = dau.getNewsItemByItemId(itemId);
            // A null row or an empty raw date skips formatting, so the formatted date stays as
            // loaded.
            if (item != null && !EventTextUtils.isEmpty(item.getDate())) {
                try {
                    // Parses with the event_item_date_format pattern and formats with the
                    // detail_date pattern; both SimpleDateFormat instances use the default locale.
                    item.setFormattedDate(new SimpleDateFormat(getString(R.string.detail_date)).format(
                            new SimpleDateFormat(getString(R.string.event_item_date_format)).parse(item.getDate())));
                } catch (ParseException e) {
                    // An unreadable date is left out.
                }
            }
        }
        // Null when the database lookup finds no row, so callers of loadItem must allow for it.
        return item;
    }

    @Override
    protected String getSubtitleText() {
        // The cast relies on mItem being the NewsItem that loadItem returned for this activity.
        return joinLines(((NewsItem) mItem).getFormattedDate(), mItem.getSubtitle());
    }

    @Override
    protected String getShareText() {
        return ShareKit.getNewsItemShareText(getApplicationContext(), (NewsItem) mItem, mapList, personList, addressList,
                categoryList, mEventInfo.getEventName(), Properties.isMultiEvent(getApplicationContext()));
    }
}
