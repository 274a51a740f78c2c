/*
 * Drives the main screen through AppHost and checks, module by module, the rows each list shows
 * and what each tap starts. A test may first rewrite the event JSON in the backend's data
 * directory; every such edit is made before launch() starts the FairTabActivity. open() and list()
 * wait until the module's ListView holds more than its header, and assertRows() polls rows()
 * before asserting. tap() finds a row by its text, and back() and assertStarted() leave the
 * started screen and return its intent.
 */
package com.norrovio.android.event.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.norrovio.android.dialog.activity.ListDialog;
import com.norrovio.android.event.AppHost;
import com.norrovio.android.event.BackendRule;
import com.norrovio.android.event.R;
import com.norrovio.android.event.activity.ContentItemFragmentActivity;
import com.norrovio.android.event.activity.EventItemActivity;
import com.norrovio.android.event.activity.FairTabActivity;
import com.norrovio.android.event.activity.GalleryActivity;
import com.norrovio.android.event.activity.MapActivity;
import com.norrovio.android.event.activity.NewsItemActivity;
import com.norrovio.android.event.activity.PartyItemActivity;
import com.norrovio.android.event.activity.ReferentItemActivity;
import com.norrovio.android.event.model.EventInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The module lists of the main screen, on the event data synced from the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ModuleListTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Both are set by launch(), so every test launches before it opens or taps anything.
     */
    private AppHost host;
    private FairTabActivity tab;

    @Test
    public void groupsWalkIntoSubGroupsAndBackAndListProgramItemsWithTimes() throws Exception {
        // A second top-level group, so the programme's group 2003 is listed with its sub-groups below.
        addGroup(1003, "{id: 2012, position: 2, title: 'Workshops', invisible: false, deleted: false, 'event-item': [{id: 3604,"
                + " position: 1, title: 'Label printing', 'short-title': 'Labels', start: '2030-06-14 10:00', end: '2030-06-14 11:00',"
                + " invisible: false, deleted: false}]}");
        launch("groups");
        ListView list = open("Programme");
        // Each row reads as its texts joined with " | ", and the first entry is the list header.
        assertRows(list, "Programme | Talks and events", "Programme | Forum and stands", "Workshops");
        // tap() skips the header, so this hits the first group row and not the header, which also
        // shows "Programme".
        tap(list, "Programme");
        // The tapped row, Programme with its subtitle, becomes the header, and the rows are its
        // two day sub-groups.
        assertRows(list, "Programme | Forum and stands", "Wednesday, 12 June 2030", "Thursday, 13 June 2030");
        tap(list, "Wednesday, 12 June 2030");
        assertRows(list, "Wednesday, 12 June 2030", "12.06.2030, 10:00 - 11:00 | Opening keynote | Forum hall 1",
                "12.06.2030, 14:00 - 14:45 | Smart tools in practice | Stand H1.10");
        host.record();
        tap(list, "Smart tools in practice");
        // The detail screen gets the item's own id, 3602, and the programme module, 1003.
        assertStarted(EventItemActivity.class, "3602", "1003");

        // assertStarted already closed the detail screen, so this back climbs from the day's items
        // to the day groups.
        tab.onBackPressed();
        assertRows(list, "Programme | Forum and stands", "Wednesday, 12 June 2030", "Thursday, 13 June 2030");
        // Thursday holds a single item, which opens at once; the list keeps its level on return.
        tap(list, "Thursday, 13 June 2030");
        assertStarted(EventItemActivity.class, "3603", "1003");
        assertRows(list, "Programme | Forum and stands", "Wednesday, 12 June 2030", "Thursday, 13 June 2030");
        tab.onBackPressed();
        // A back at the group level returns to the module's top-level groups.
        assertRows(list, "Programme | Talks and events", "Programme | Forum and stands", "Workshops");
    }

    @Test
    public void newsGroupListsNewsByDateWithTheRssEntries() throws Exception {
        // Group 2013 becomes the second top-level group of module 1004.
        addGroup(1004, "{id: 2013, position: 2, title: 'Press', invisible: false, deleted: false, 'news-item': [{id: 3504,"
                + " position: 1, title: 'Press kit online', 'short-title': 'Press kit', date: '2025-03-01 09:00', invisible: false,"
                + " deleted: false}]}");
        launch("news");
        ListView list = open("News");
        assertRows(list, "News | News and press releases", "News", "Press");
        tap(list, "News");
        // Rows run newest first by date, with stored news and RSS entries mixed; an entry without
        // a subtitle shows two texts only.
        assertRows(list, "News",
                "MONDAY, 10.03.2025 | Demo Trade Fair 2030 opens its doors | Three days, two halls",
                "TUESDAY, 04.03.2025 | Keynote speakers announced",
                "FRIDAY, 14.02.2025 | New hall plan online | Find your way",
                "MONDAY, 20.01.2025 | Registration for exhibitors is open");
        host.record();
        tap(list, "New hall plan online");
        assertStarted(NewsItemActivity.class, "3502", "1004");
        tap(list, "Keynote speakers announced");
        // The RSS entry has no stored item, so its screen gets the id "-1" and the title as an
        // extra.
        assertEquals("Keynote speakers announced", assertStarted(NewsItemActivity.class, "-1", "1004").getStringExtra("title"));
    }

    @Test
    public void exhibitorsAndReferentsListAtoZWithPremiumSections() throws Exception {
        launch("parties");
        ListView list = open("Exhibitors");
        // The header row has no text. Acme is listed under Premium partners rather than under A,
        // and the others by their initial.
        assertRows(list, "", "Premium partners | Acme Tools GmbH", "B | Blue Harbour Systems SARL", "C | Cedar Analytics Inc.",
                "D | Delta Print KG");
        host.record();
        tap(list, "Cedar Analytics Inc.");
        assertStarted(PartyItemActivity.class, "3203", "1001");

        list = open("Speakers");
        // Speakers are sectioned by the initial of the surname, which leads the row text.
        assertRows(list, "", "L | Lindqvist, Dr. Sofia", "W | Weber, Prof. Jonas");
        tap(list, "Weber, Prof. Jonas");
        assertStarted(ReferentItemActivity.class, "3102", "1002");
    }

    @Test
    public void exhibitorFilterNarrowsByCountryAndByCategory() throws Exception {
        // A country code in lower case, as the filter upper-cases the addresses' codes.
        Path data = new File(backend.data(), "event-101.json").toPath();
        // Rewrites the whole file with only the quoted FR value changed; all other text stays as
        // it was.
        Files.write(data, new String(Files.readAllBytes(data), StandardCharsets.UTF_8)
                .replace("\"country\": \"FR\"", "\"country\": \"fr\"").getBytes(StandardCharsets.UTF_8));
        launch("filter");
        ListView list = open("Exhibitors");
        // Menu item 5 opens the filter choice, and step() lets its dialog come up before the taps
        // in the top screen.
        shadowOf(tab).clickMenuItem(5);
        host.step();
        host.tap(host.top(), "Countries");
        host.tap(host.top(), "France");
        // The lower-cased code still matches France, which leaves only Blue Harbour.
        assertRows(list, "", "B | Blue Harbour Systems SARL");

        shadowOf(tab).clickMenuItem(5);
        host.step();
        host.tap(host.top(), "Categories");
        host.tap(host.top(), "Printing");
        // Delta was filtered out as not French, so choosing a category replaces the country filter
        // instead of adding to it.
        assertRows(list, "", "D | Delta Print KG");
        host.record();

        // A category with sub-categories offers them each time it is chosen; "All" filters by it.
        for (String sub : new String[]{"Power tools", "All"}) {
            shadowOf(tab).clickMenuItem(5);
            host.step();
            host.tap(host.top(), "Categories");
            host.tap(host.top(), "Tools");
            host.tap(host.top(), sub);
            // Both the sub-category and "All" keep Acme in its premium section and Cedar under C.
            assertRows(list, "", "Premium partners | Acme Tools GmbH", "C | Cedar Analytics Inc.");
        }
    }

    @Test
    public void productsAndServicesDrillDownByCategory() throws Exception {
        launch("products");
        ListView list = open("Products & services");
        // The header is empty and the top level lists only categories; a category with
        // sub-categories opens them next.
        assertRows(list, "", "Printing", "Software", "Tools");
        tap(list, "Tools");
        assertRows(list, "", "Hand tools", "Power tools");
        tap(list, "Power tools");
        // A leaf category lists its exhibitors in the same premium and initial sections as the
        // exhibitor module.
        assertRows(list, "", "Premium partners | Acme Tools GmbH", "C | Cedar Analytics Inc.");
        host.record();
        // Each back climbs one category level, until the top.
        tab.onBackPressed();
        assertRows(list, "", "Hand tools", "Power tools");
        tab.onBackPressed();
        assertRows(list, "", "Printing", "Software", "Tools");
        tap(list, "Tools");
        assertRows(list, "", "Hand tools", "Power tools");
    }

    @Test
    public void contentRouteMapMediaAndAdRowsList() throws Exception {
        launch("items");
        ListView list = open("Information");
        assertRows(list, "", "Visitor information", "Opening hours");
        tap(list, "Opening hours");
        // A content row starts ContentItemFragmentActivity with item 3802 of module 1005.
        assertStarted(ContentItemFragmentActivity.class, "3802", "1005");

        list = open("Hall plans");
        assertRows(list, "", "Hall 2", "Hall 1");
        tap(list, "Hall 1");
        // Hall rows start MapActivity with the hall's id in "hallIdArg".
        assertEquals(3301, back(MapActivity.class).getIntExtra("hallIdArg", 0));

        list = open("Arrival");
        assertRows(list, "", "Main entrance East", "Car park P1");
        tap(list, "Car park P1");
        // A route row leaves the app with a view intent whose URL carries the route's coordinates.
        assertEquals("http://maps.google.com/maps?daddr=48.6905,9.188", outside().getDataString());

        // The drawer opens a module of only pictures and videos as a grid; its list is the generic one.
        GenericListFragment media = new GenericListFragment();
        Bundle args = new Bundle();
        // The fragment takes the module to show from its "_id" argument.
        args.putString("_id", "1008");
        media.setArguments(args);
        tab.switchFragment(media);
        list = list();
        assertRows(list, "", "Hall 1 on the opening day", "The forum", "Fair tour (video)");
        host.record();
        // A video row opens its URL outside the app. A picture row opens GalleryActivity with that
        // picture's path alone.
        tap(list, "Fair tour (video)");
        assertEquals("https://www.example.org/videos/fair-tour.mp4", outside().getDataString());
        tap(list, "The forum");
        assertEquals(Arrays.asList(BackendRule.url("/media/photo2.png")), back(GalleryActivity.class).getStringArrayListExtra("image_paths"));

        list = open("Offers");
        // Six rows: the header and the five offers.
        assertEquals(6, list.getCount());
        host.record();
        // Starts at 1 to skip the header; every offer row shows the coupon icon.
        for (int i = 1; i < list.getCount(); i++) {
            assertEquals(View.VISIBLE, list.getAdapter().getView(i, null, list).findViewById(R.id.ivCoupon).getVisibility());
        }
        // Child 0 is the header, so child 1 is the first offer, which opens party 3201 in module
        // 1009.
        host.tap(list.getChildAt(1));
        assertStarted(PartyItemActivity.class, "3201", "1009");
        host.tap(list.getChildAt(2));
        // The second offer opens the hall map at hall 3302, with stand item 7004 picked out.
        Intent stand = back(MapActivity.class);
        assertEquals(3302, stand.getIntExtra("hallIdArg", 0));
        assertEquals(7004, stand.getIntExtra("hallItemIdArg", 0));
    }

    /**
     * Parses the event file, appends the group to the "group" array of every module with this id,
     * and writes the file back; with no match, the file is only rewritten. The group text may use
     * single quotes and bare keys, which org.json's parser accepts.
     */
    private void addGroup(int moduleId, String group) throws Exception {
        Path data = new File(backend.data(), "event-101.json").toPath();
        JSONObject json = new JSONObject(new String(Files.readAllBytes(data), StandardCharsets.UTF_8));
        JSONArray modules = json.getJSONObject("event").getJSONArray("module");
        for (int i = 0; i < modules.length(); i++) {
            if (modules.getJSONObject(i).getInt("id") == moduleId) {
                modules.getJSONObject(i).getJSONArray("group").put(new JSONObject(group));
            }
        }
        Files.write(data, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void launch(String screens) throws Exception {
        // Makes a fresh AppHost for each launch, given the recording name "lists-" plus the test's
        // word.
        host = new AppHost().recordScreens("lists-" + screens);
        tab = host.launch();
    }

    /** Opens the drawer entry with this title. */
    private ListView open(String title) throws Exception {
        host.open(title);
        return list();
    }

    /** The list of the module shown, once it has rows. */
    private ListView list() throws Exception {
        // An array slot, so the polling lambda can hand out the list it found.
        final ListView[] list = new ListView[1];
        // The fragment's view is null until the fragment is created. A count above 1 means rows
        // besides the header. The wait gives up after 10 s, and the assertion then fails.
        assertTrue(host.waitFor(() -> {
            View view = tab.getSupportFragmentManager().findFragmentById(R.id.event_fragment_container).getView();
            list[0] = view == null ? null : (ListView) view.findViewById(android.R.id.list);
            return list[0] != null && list[0].getVisibility() == View.VISIBLE && list[0].getCount() > 1;
        }, 10000));
        return list[0];
    }

    /** The texts of each row, the header first, once they are these (lists may load in the background). */
    private void assertRows(final ListView list, String... expected) throws Exception {
        // The poll's result is ignored, so the following assertEquals reports the difference if
        // the rows never match.
        host.waitFor(() -> rows(list).equals(Arrays.asList(expected)), 10000);
        assertEquals(Arrays.asList(expected), rows(list));
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // A hidden list, or one without an adapter, yields no rows, so the poll keeps waiting.
        for (int i = 0; list.getVisibility() == View.VISIBLE && list.getAdapter() != null && i < list.getCount(); i++) {
            // Drops the leading separator that is left when a row's first text is empty.
            rows.add(AppHost.texts(list.getAdapter().getView(i, null, list)).replaceFirst("^ \\| ", ""));
        }
        return rows;
    }

    /** Taps the list row that shows the text, not the header. */
    private void tap(ListView list, String text) throws Exception {
        View view = null;
        // Starts after the header children. With one header and the top row visible, i begins at
        // 1; when the list is scrolled, the start goes negative and is clamped to child 0.
        for (int i = list.getHeaderViewsCount() - list.getFirstVisiblePosition(); view == null && i < list.getChildCount(); i++) {
            view = AppHost.find(list.getChildAt(Math.max(i, 0)), text);
        }
        assertNotNull(text, view);
        host.tap(view);
    }

    /** The started screen's intent, after going back from that screen. */
    private Intent back(Class<? extends Activity> screen) {
        if (host.top() instanceof ListDialog) {
            // The hall map's ad
            host.back();
        }
        // Keeps the screen before going back, so its intent can still be read afterwards.
        Activity top = host.top();
        assertEquals(screen, top.getClass());
        host.back();
        return top.getIntent();
    }

    /** Checks that a detail screen started with the item id and the event and module, and goes back. */
    private Intent assertStarted(Class<? extends Activity> screen, String id, String moduleId) {
        Intent intent = back(screen);
        // Ids are compared as strings, because screens get them as string extras, with the event
        // and module in an EventInfo.
        assertEquals(id, intent.getStringExtra("_id"));
        EventInfo eventInfo = (EventInfo) intent.getSerializableExtra("eventInfo");
        assertEquals("101", eventInfo.getEventId());
        assertEquals(moduleId, eventInfo.getModuleId());
        return intent;
    }

    private Intent outside() {
        // The last intent the app sent outside itself; routes and videos are opened with
        // ACTION_VIEW.
        Intent intent = host.lastOutsideIntent();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent;
    }
}
