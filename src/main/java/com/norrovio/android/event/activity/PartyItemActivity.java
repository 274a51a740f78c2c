/*
 * Loads an exhibitor row by its id for the shared detail screen and builds its share text. The
 * share text uses the item together with the map, person, address and category lists and the event
 * details held by the base activity. No subtitle is set here.
 */
package com.norrovio.android.event.activity;

import com.norrovio.android.event.model.Item;
import com.norrovio.android.event.model.PartyItem;
import com.norrovio.android.event.util.DatabaseAccessUtil;
import com.norrovio.android.event.util.Properties;
import com.norrovio.android.event.util.ShareKit;

/**
 * Detail screen of an exhibitor (party item).
 */
public class PartyItemActivity extends ItemDetailActivity {

    @Override
    protected Item loadItem(DatabaseAccessUtil dau, String itemId) {
        return dau.getPartyItemByItemId(itemId);
    }

    @Override
    protected String getShareText() {
        return ShareKit.getPartyItemShareText(getApplicationContext(), (PartyItem) mItem, mapList, personList, addressList,
                categoryList, mEventInfo.getEventName(), Properties.isMultiEvent(getApplicationContext()));
    }
}
