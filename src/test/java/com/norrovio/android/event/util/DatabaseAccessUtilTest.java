/*
 * Syncs the sample event before each test and checks what DatabaseAccessUtil reads back. That
 * covers the event and its modules in order, the groups of a module, and the items, news and ads
 * of a group or event. It also covers an item's persons, attachments, links, routes, map
 * coordinates and categories.
 */
package com.norrovio.android.event.util;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import com.norrovio.android.event.BackendRule;
import com.norrovio.android.event.SyncRunner;
import com.norrovio.android.event.eventprovider.EventProvider;
import com.norrovio.android.event.model.Address;
import com.norrovio.android.event.model.ContentItem;
import com.norrovio.android.event.model.Group;
import com.norrovio.android.event.model.Item;
import com.norrovio.android.event.model.Module;
import com.norrovio.android.event.model.PartyItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The queries behind the screens, on the sample event as the data sync stores it. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseAccessUtilTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private DatabaseAccessUtil dau;

    /**
     * Runs before every test, so each test queries freshly synced data.
     */
    @Before
    public void syncSampleEvent() throws Exception {
        SyncRunner.syncSampleEvent();
        dau = new DatabaseAccessUtil(RuntimeEnvironment.getApplication().getContentResolver());
    }

    @Test
    public void eventModulesAndGroups() {
        assertEquals("Demo Trade Fair 2030", dau.getEventByEventId("101").getName());
        List<String> labels = new ArrayList<>();
        for (Module module : dau.getModulesByEventId("101")) {
            labels.add(module.getLabel());
        }
        assertEquals(Arrays.asList("Exhibitors", "Speakers", "Programme", "News", "Information", "Hall plans",
                "Arrival", "Impressions", "Offers"), labels);
        // The programme's single top group gives way to its two day groups.
        List<String> days = new ArrayList<>();
        for (Group group : dau.getGroupsByModuleId("1003")) {
            days.add(group.getId() + " " + group.getTitle());
        }
        assertEquals(Arrays.asList("2004 Wednesday, 12 June 2030", "2005 Thursday, 13 June 2030"), days);
    }

    @Test
    public void groupListsCarryTheItemsOwnIds() {
        List<String> exhibitors = new ArrayList<>();
        // Each exhibitor is checked by its own id and the town of its first address.
        for (Item item : dau.getItemsByGroupId("2001", null)) {
            Address address = item.getAddresses().get(0);
            exhibitors.add(item.getId() + " " + address.getTown());
        }
        assertEquals(Arrays.asList("3201 Stuttgart", "3202 Marseille", "3203 Portland", "3204 Hamburg"), exhibitors);
        // Group 2006 holds RSS entries, the first with id 3503, and two stored news items.
        assertEquals(3503, dau.getRssNewsItemsByGroupId("2006").get(0).getId());
        assertEquals(2, dau.getNewsItemsByGroupId("2006", null).size());
        // News without a short title is listed as well.
        ContentValues noShortTitle = new ContentValues();
        // Clears the short title of news 3502 in the provider; the count below stays at 2.
        noShortTitle.putNull("short_title");
        RuntimeEnvironment.getApplication().getContentResolver().update(EventProvider.NEWSITEM_URI,
                noShortTitle, "_id = ?", new String[]{"3502"});
        assertEquals(2, dau.getNewsItemsByGroupId("2006", null).size());
        // Two ads for event 101 at the location "coupon".
        assertEquals(2, dau.getAdItemsByLocationAndEventId("101", "coupon").size());
    }

    @Test
    public void itemDetailsWithTheirRelations() {
        // getItemByItemId hands back the item's own subtype, here a content item, so the cast
        // holds.
        ContentItem info = (ContentItem) dau.getItemByItemId("3801");
        assertEquals("Visitor service", info.getPersons().get(0).getName());
        assertEquals("Visitor guide (PDF)", dau.getAttachmentsByItemId("3801").get(0).getTitle());
        assertEquals("Fair website", dau.getExternalLinksByItemId("3801").get(0).getName());
        // Route links come back as maps from column to value; the first route's title matches the
        // Arrival list.
        assertEquals("Main entrance East", dau.getRouteItemLinkData("3801").get(0).get("title"));

        PartyItem acme = (PartyItem) dau.getItemByItemId("3201");
        // Acme's first map coordinate points at map item 3301, the id Hall 1 passes to the map
        // screen.
        assertEquals(3301, acme.getMapCoordinates().get(0).getMapItemId());
        assertEquals(3, acme.getCategories().size());
        // The linked event item is the programme talk that the Programme list opens as 3602.
        assertEquals("Smart tools in practice", dau.getEventItemLinkData("3201").get(0).get("title"));
    }
}
