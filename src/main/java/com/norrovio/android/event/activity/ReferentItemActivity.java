/*
 * Loads a speaker row by its id for the shared detail screen, supplies its subtitle lines and
 * builds its share text from the item, the lists held by the base activity and the event details.
 */
package com.norrovio.android.event.activity;

import com.norrovio.android.event.model.Item;
import com.norrovio.android.event.model.ReferentItem;
import com.norrovio.android.event.util.DatabaseAccessUtil;
import com.norrovio.android.event.util.Properties;
import com.norrovio.android.event.util.ShareKit;

/**
 * Detail screen of a speaker (referent item); division and company are shown under the name.
 */
public class ReferentItemActivity extends ItemDetailActivity {

    @Override
    protected Item loadItem(DatabaseAccessUtil dau, String itemId) {
        return dau.getReferentItemByItemId(itemId);
    }

    @Override
    protected String getSubtitleText() {
        ReferentItem item = (ReferentItem) mItem;
        // The division comes first and the company second; how an empty part is joined is up to
        // joinLines.
        return joinLines(item.getDivision(), item.getCompanyName());
    }

    @Override
    protected String getShareText() {
        return ShareKit.getReferentItemShareText(getApplicationContext(), (ReferentItem) mItem, mapList, personList, addressList,
                categoryList, mEventInfo.getEventName(), Properties.isMultiEvent(getApplicationContext()));
    }
}
