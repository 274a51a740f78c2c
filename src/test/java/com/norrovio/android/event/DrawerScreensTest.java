/*
 * Tests the drawer's screens end to end. Before each test the rule starts the backend, and the app
 * is launched through AppHost to its main screen, recording screens under the test's name. Each
 * test then opens a screen from the drawer or starts an activity, acts through taps, clicks and
 * swipes, and checks the activities reached, their intent extras, the favourites stored, and the
 * intents sent outside the app. The helpers row, fill, content and swipeRight scroll, fill and
 * swipe the way a finger would.
 */
package com.norrovio.android.event;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.norrovio.android.event.activity.ContentItemFragmentActivity;
import com.norrovio.android.event.activity.EventItemActivity;
import com.norrovio.android.event.activity.FairTabActivity;
import com.norrovio.android.event.activity.GalleryActivity;
import com.norrovio.android.event.activity.ImprintActivity;
import com.norrovio.android.event.activity.MapActivity;
import com.norrovio.android.event.activity.NewsItemActivity;
import com.norrovio.android.event.activity.PartyItemActivity;
import com.norrovio.android.event.activity.SearchActivity;
import com.norrovio.android.event.adapter.FavoritesListAdapter;
import com.norrovio.android.event.constant.NavDrawerConstants;
import com.norrovio.android.event.model.Favorite;
import com.norrovio.android.event.model.SearchResultItem;
import com.norrovio.android.event.util.FavoritesUtil;
import com.norrovio.android.gallerylibrary.view.GalleryDetailView;
import com.norrovio.android.gallerylibrary.view.GalleryViewPager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The drawer's favourites, coupons, impressions, imprint and registration screens, the search and the gallery. */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {
    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public TestName name = new TestName();

    private AppHost host;
    private FairTabActivity main;
    /**
     * The lower bound for the last-update time shown on the imprint screen.
     */
    private long launched;

    @Before
    public void launch() throws Exception {
        launched = System.currentTimeMillis();
        host = new AppHost().recordScreens(name.getMethodName());
        main = host.launch();
    }

    @Test
    public void favouritesListBySectionOpenAndDelete() throws Exception {
        FavoritesUtil favorites = new FavoritesUtil(main);
        // Pairs of item id and module id, all stored for event 101; eleven favourites, so the list
        // is long enough that rows are recycled while scrolling.
        int[][] items = {{3201, 1001}, {3202, 1001}, {3203, 1001}, {3204, 1001}, {3101, 1002}, {3102, 1002},
                {3601, 1003}, {3501, 1004}, {3502, 1004}, {3801, 1005}, {3802, 1005}};
        for (int[] item : items) {
            favorites.addFavorite(new Favorite(101, item[0], item[1]));
        }
        host.open(NavDrawerConstants.ID_FAVORITES);
        ListView list = (ListView) main.findViewById(android.R.id.list);
        assertArrayEquals(new Object[]{"EXHIBITORS IN HALL 1", "EXHIBITORS IN HALL 2", "SPEAKERS", "PROGRAMME", "NEWS", "INFORMATION"},
                ((SectionIndexer) list.getAdapter()).getSections());

        // The last row is drawn in a recycled row view.
        View last = row(list, list.getCount() - 1);
        host.tap(last);
        assertEquals(ContentItemFragmentActivity.class, host.top().getClass());
        // The item id travels as a string extra, here that of the last favourite.
        assertEquals("3802", host.top().getIntent().getStringExtra("_id"));
        host.back();

        last = row(list, list.getCount() - 1);
        // A long click starts the adapter's action mode with the last favourite selected.
        last.performLongClick();
        // Scrolled back up, the selected row's view is reused for another favourite.
        row(list, 0);
        ((FavoritesListAdapter) list.getAdapter()).getActionMode().getMenu().performIdentifierAction(1, 0);
        host.step();
        host.record(main);
        List<Integer> left = new ArrayList<>();
        for (Favorite favorite : favorites.getFavoritesByEventId(101)) {
            left.add(favorite.getItemId());
        }
        assertEquals(Arrays.asList(3201, 3202, 3203, 3204, 3101, 3102, 3601, 3501, 3502, 3801), left);
        // The list is fetched again from the screen, so the count comes from the list on screen
        // after the delete.
        assertEquals(items.length - 1, ((ListView) main.findViewById(android.R.id.list)).getCount());
    }

    @Test
    public void searchListsHitsByModuleAndOpensThem() throws Exception {
        // The search runs on synced data, so the test first waits for the launch's background work
        // to go quiet.
        assertTrue(host.waitForBackground(20000));
        // What the system's search dialog sends to the searchable activity.
        main.startActivity(new Intent(Intent.ACTION_SEARCH).setClass(main, SearchActivity.class)
                .putExtra(SearchManager.QUERY, "Fair"));
        // The step launches SearchActivity, because startActivity on main only queued the intent.
        host.step();
        ListView list = (ListView) host.top().findViewById(android.R.id.list);
        SectionIndexer sections = (SectionIndexer) list.getAdapter();
        List<String> hits = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each hit is labelled with the name of its section, found through its position.
            hits.add(sections.getSections()[sections.getSectionForPosition(i)] + ": " + ((SearchResultItem) list.getItemAtPosition(i)).getTitle());
        }
        assertEquals(Arrays.asList("Programme: Opening keynote", "News: Demo Trade Fair 2030 opens its doors",
                "News: Keynote speakers announced", "News: Registration for exhibitors is open",
                "Impressions: Fair tour (video)", "Offers: Offers of the fair"), hits);

        host.tap(row(list, 0));
        assertEquals(EventItemActivity.class, host.top().getClass());
        assertEquals("3601", host.top().getIntent().getStringExtra("_id"));
        // The talk sits in a sub-group of the programme: it is starred under the programme, and taken off again.
        FavoritesUtil favorites = new FavoritesUtil(main);
        // Menu item 0 stars the shown item, and a second click removes the star again.
        shadowOf(host.top()).clickMenuItem(0);
        assertEquals(1003, favorites.getFavoritesByEventId(101).get(0).getModuleId());
        shadowOf(host.top()).clickMenuItem(0);
        assertTrue(favorites.getFavoritesByEventId(101).isEmpty());
        host.back();
        // Position 3 is the third news hit in the asserted list, so the news detail must show that
        // item's text.
        host.tap(row(list, 3));
        assertEquals(NewsItemActivity.class, host.top().getClass());
        assertTrue(AppHost.texts(host.top()).contains("Exhibitors can now book their stands for the fair."));
    }

    @Test
    public void couponsLeadToExhibitorAndStand() throws Exception {
        host.open(NavDrawerConstants.ID_COUPON_LIST);
        // The drawer screen's content view is the first child of the fragment container.
        ListView list = (ListView) content();
        assertEquals(2, list.getCount());
        // The first coupon leads to an exhibitor's detail, the second to the map with the hall and
        // stand ids as int extras.
        host.tap(row(list, 0));
        assertEquals(PartyItemActivity.class, host.top().getClass());
        assertEquals("3201", host.top().getIntent().getStringExtra("_id"));
        host.back();
        host.tap(row(list, 1));
        assertEquals(MapActivity.class, host.top().getClass());
        assertEquals(3302, host.top().getIntent().getIntExtra("hallIdArg", -1));
        assertEquals(7004, host.top().getIntent().getIntExtra("hallItemIdArg", -1));
    }

    @Test
    public void impressionsOpenGalleryAtImageAndStartVideo() throws Exception {
        host.open(NavDrawerConstants.ID_IMPRESSIONS);
        AbsListView grid = (AbsListView) main.findViewById(R.id.impressionsGridView);
        // Three cells: two photos and, last, a video.
        assertEquals(3, grid.getCount());
        // Tapping the second cell opens the gallery with both photo URLs, showing page 1 of the
        // pager.
        host.tap(grid.getChildAt(1));
        assertEquals(GalleryActivity.class, host.top().getClass());
        Intent gallery = host.top().getIntent();
        assertEquals(Arrays.asList(BackendRule.url("/media/photo1.png"), BackendRule.url("/media/photo2.png")), gallery.getStringArrayListExtra("image_paths"));
        assertEquals(1, ((GalleryViewPager) host.top().findViewById(R.id.pager_detailview)).getCurrentItem());
        host.back();
        // The video cell sends ACTION_VIEW out of the app, since no activity of the app answers
        // that intent.
        host.tap(grid.getChildAt(2));
        Intent video = host.lastOutsideIntent();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://www.example.org/videos/fair-tour.mp4", video.getDataString());
    }

    @Test
    public void galleryPagesThroughImagesWithThumbnailsAndZoom() throws Exception {
        host.open(NavDrawerConstants.ID_IMPRESSIONS);
        host.tap(((ViewGroup) main.findViewById(R.id.impressionsGridView)).getChildAt(0));
        // The wait lets the image loads finish, so the pages and thumbnails have their drawables.
        assertTrue(host.waitForBackground(20000));
        Activity gallery = host.top();
        host.record(gallery);
        GalleryViewPager pager = (GalleryViewPager) gallery.findViewById(R.id.pager_detailview);
        ViewGroup thumbs = (ViewGroup) gallery.findViewById(R.id.thumbnail_container);
        assertEquals(2, thumbs.getChildCount());
        thumbs.getChildAt(1).performClick();
        host.step();
        assertEquals(1, pager.getCurrentItem());
        host.record(gallery);
        // Pages are tagged with their position, so tag 1 is the second photo's page.
        GalleryDetailView image = (GalleryDetailView) pager.findViewWithTag(1).findViewById(R.id.imageViewTouch);
        assertEquals(640, image.getDrawable().getIntrinsicWidth());
        // A zoomed image holds the pager; back at its size, a swipe pages back.
        image.zoomTo(2f, 0);
        swipeRight(pager);
        // The zoomed image consumed the swipe: its scale and the page stay the same.
        assertEquals(2f, image.getScale(), 0.01f);
        assertEquals(1, pager.getCurrentItem());
        image.zoomTo(1f, 0);
        swipeRight(pager);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void imprintShowsContactsVersionUpdateAndActions() throws Exception {
        // The phone has a dialer.
        AppHost.installViewer("tel", null);
        host.open(NavDrawerConstants.ID_IMPRINT);
        checkImprint(main);
        // The same checks run on the imprint as an activity of its own, put up by start.
        checkImprint(host.start(ImprintActivity.class, new Intent()));
    }

    private void checkImprint(Activity screen) throws Exception {
        host.record(screen);
        assertEquals("1.0", ((TextView) screen.findViewById(R.id.versionText)).getText().toString());
        // The shown time is cut to the minute: a launch at 10:15:40 shows "10:15", parsed as
        // 10:15:00, earlier than launched, hence the minute of slack below.
        long update = new SimpleDateFormat("dd.MM.yy, HH:mm").parse(((TextView) screen.findViewById(R.id.latestUpdateText)).getText().toString()).getTime();
        assertTrue(update > launched - 60000 && update <= System.currentTimeMillis());
        // Cleared so that positions 0 to 3 match the four actions in order: phone, mail, website,
        // privacy.
        host.outsideIntents().clear();
        host.tap(screen.findViewById(R.id.imageView1));
        host.tap(screen.findViewById(R.id.imageView2));
        host.tap(screen.findViewById(R.id.imageView3));
        screen.findViewById(R.id.linearLayoutPrivacy).performClick();
        host.step();
        List<Intent> out = host.outsideIntents();
        assertEquals("tel:+490000000000", out.get(0).getDataString());
        assertEquals(Intent.ACTION_SEND, out.get(1).getAction());
        assertEquals("text/plain", out.get(1).getType());
        assertArrayEquals(new String[]{"info@example.com"}, out.get(1).getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("http://www.example.com", out.get(2).getDataString());
        assertEquals("https://www.example.com/privacy", out.get(3).getDataString());
    }

    @Test
    public void registrationFormSendsMail() throws Exception {
        host.open(NavDrawerConstants.ID_REGISTRATION);
        Button send = (Button) main.findViewById(R.id.btRegistration);
        fill("Müller", "Jürgen", "Bäckerei Schröder", "Königstraße 5", "70629 Stuttgart", "+49 711 555", "j.mueller@example.org");
        main.findViewById(R.id.ctvStudentBonus).performClick();
        assertTrue(send.isEnabled());
        send.performClick();
        host.step();
        // The mail is wrapped in a chooser, so it is read from the chooser's EXTRA_INTENT.
        Intent chooser = host.lastOutsideIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"registration@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Demo Trade Fair 2030, 12.06.2030", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(body.contains("Last name: Müller\nFirst name: Jürgen\nCompany: Bäckerei Schröder\n"));
        // The student-bonus checkbox clicked above is reported in the body as "Yes".
        assertTrue(body.contains("Student discount: Yes"));
    }

    @Test
    public void registrationFormRejectsInvalidFields() throws Exception {
        host.open(NavDrawerConstants.ID_REGISTRATION);
        Button send = (Button) main.findViewById(R.id.btRegistration);
        // Every field but the company gets a value the form rejects; the table below pairs each
        // field with the error text expected on it.
        fill("Mayer 2", "Annemarie-Luise Charlotte Friederike Sophie", "Acme", "Main St, 5", "1234 X", "12", "jane.doe(at)example.org");
        assertTrue(send.isEnabled());
        send.performClick();
        host.step();
        host.record(main);
        // Invalid fields send nothing, not even a chooser.
        assertTrue(host.outsideIntents().isEmpty());
        int[][] errors = {{R.id.etLastname, R.string.reg_error_character_nonumbers}, {R.id.etFirstname, R.string.reg_error_length_40},
                {R.id.etStreetAndNo, R.string.reg_error_character_withnumbers}, {R.id.etPostcodeAndCity, R.string.reg_error_length_8},
                {R.id.etPhone, R.string.reg_error_length_3}, {R.id.etMail, R.string.reg_mail_error_format}};
        for (int[] error : errors) {
            // Concatenating with "" turns a missing error into "null", so the comparison fails
            // with a message rather than throwing.
            assertEquals(main.getString(error[1]), "" + ((EditText) main.findViewById(error[0])).getError());
        }
        // A mandatory field left empty keeps the button off.
        ((EditText) main.findViewById(R.id.etCompany)).setText("");
        assertFalse(send.isEnabled());
    }

    @Test
    public void registrationByLinkOpensUrl() throws Exception {
        // The button hands the backend's registration page to a browser outside the app.
        host.open(NavDrawerConstants.ID_REGISTRATION_WITH_LINK);
        main.findViewById(R.id.registration_with_link_button).performClick();
        host.step();
        assertEquals(BackendRule.url("/register.html"), host.lastOutsideIntent().getDataString());
    }

    private void fill(String... values) {
        // Values are set in this field order; fewer than seven values throw.
        int[] fields = {R.id.etLastname, R.id.etFirstname, R.id.etCompany, R.id.etStreetAndNo, R.id.etPostcodeAndCity, R.id.etPhone, R.id.etMail};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) main.findViewById(fields[i])).setText(values[i]);
        }
    }

    private View content() {
        return ((ViewGroup) main.findViewById(R.id.event_fragment_container)).getChildAt(0);
    }

    /** Scrolls the list as a finger does (rows leaving the screen are reused) until the position shows; its row. */
    private View row(ListView list, int position) {
        // Scrolls a third of the list's height per pass in the needed direction (300 px for a 900
        // px list), stepping so the adapter rebinds the recycled rows before the positions are
        // read again.
        while (position > list.getLastVisiblePosition() || position < list.getFirstVisiblePosition()) {
            list.scrollListBy(position > list.getLastVisiblePosition() ? list.getHeight() / 3 : -list.getHeight() / 3);
            host.step();
        }
        // ListView children cover only the rows on screen, so the child index is the position
        // minus the first visible position.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** A finger moving from the left edge to the right one. */
    private void swipeRight(View view) {
        // Five events 20 ms apart along the middle line, from x=20 to width-20: a width of 1080
        // gives 20, 280, 540, 800 and 1060.
        int y = view.getHeight() / 2;
        for (int i = 0; i <= 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, action, 20 + i * (view.getWidth() - 40) / 4, y, 0));
        }
        host.step();
    }
}
