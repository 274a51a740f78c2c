/*
 * Checks the fair's site map and hall maps by drawing their views into bitmaps and reading pixel
 * colours at site map coordinates. It also covers the route planner link, the position fix and the
 * shortest-path routine. Most tests launch through open(), which sets the host field and opens a
 * drawer entry. Touches and pinches are sent as MotionEvents straight to the tagged map views, and
 * the main looper is advanced so long presses and loads finish. Colours are compared exactly, so
 * the constants must match the drawn images and resources, and at() only holds while the map is
 * not zoomed.
 */
package com.norrovio.android.event;

import static com.norrovio.android.event.AppHost.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.norrovio.android.event.activity.FairTabActivity;
import com.norrovio.android.event.activity.MapActivity;
import com.norrovio.android.event.activity.PartyItemActivity;
import com.norrovio.android.event.fragment.HallMapFragment;
import com.norrovio.android.maplibrary.DijkstraAlgorithm;
import com.norrovio.android.maplibrary.model.DijkstraRouteObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /** Size of the sample event's site map (stubs/data/files/event101/sitemap.png). */
    private static final float MAP_WIDTH = 1000f;
    private static final float MAP_HEIGHT = 1400f;
    // colours of the site map, of the POI images in src/main/assets and of res/values/colors.xml
    private static final int SITE_MAP = 0xFFC8E6C9;
    private static final int RESTAURANT = 0xFFEF6C00;
    private static final int TOILETS = 0xFF6A1B9A;
    private static final int SELECTED = 0xFFFFD600;
    private static final int ROUTE = 0xFFD32F2F;
    private static final int POSITION = 0xFFE91E63;
    private static final int STAND = 0xFF81C784;
    private static final int PIN = 0xFFFF9800;

    /**
     * Set by open(). Tests that never call it, such as the Dijkstra one, leave it null.
     */
    private AppHost host;

    @Test
    public void siteMapShowsThePointsAndTheTargetsDialogFiltersThem() throws Exception {
        FairTabActivity main = open("Site map");
        View map = fairMap(main);
        Bitmap shot = draw(map);
        // These are site map coordinates that at() converts to screen pixels. The test expects the
        // background at (100, 100) and the two point images further down.
        assertEquals(SITE_MAP, at(shot, map, 100, 100));
        assertEquals(RESTAURANT, at(shot, map, 680, 880));
        assertEquals(TOILETS, at(shot, map, 680, 1000));

        chooseTarget(main, "Toilets");
        shot = draw(map);
        assertEquals("the restaurant is filtered out", SITE_MAP, at(shot, map, 680, 880));
        assertEquals(TOILETS, at(shot, map, 680, 1000));
    }

    @Test
    public void longPressSetsThePositionAndDrawsTheRouteAlongTheWays() throws Exception {
        FairTabActivity main = open("Site map");
        View map = fairMap(main);
        chooseTarget(main, "Information");
        // at the junction between the halls 1 and 2; the ways lead north to the east entrance, then east
        float scale = scale(map);
        touch(map, MotionEvent.ACTION_DOWN, 680 * scale, 760 * scale);
        // Holding the finger for a second of paused main-looper time lets the long-press timeout
        // pass before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(map, MotionEvent.ACTION_UP, 680 * scale, 760 * scale);
        host.step();
        host.record(main);
        Bitmap shot = draw(map);
        assertEquals(POSITION, at(shot, map, 680, 760));
        assertEquals("the nearest target is highlighted", SELECTED, at(shot, map, 800, 540));
        // The straight line from the position (680, 760) to the target (800, 540) passes x 740
        // halfway, at y 650. That pixel must stay background while (740, 540) is route-coloured,
        // so the route follows the ways.
        assertEquals("the route runs over the east entrance", ROUTE, at(shot, map, 740, 540));
        assertEquals("no straight line", SITE_MAP, at(shot, map, 740, 650));
    }

    @Test
    public void zoomingIntoAHallOpensItsHallMap() throws Exception {
        FairTabActivity main = open("Site map");
        View map = fairMap(main);
        float scale = scale(map);
        // Site map point (545, 690), which the test expects inside hall 1, converted to screen
        // pixels.
        float x = 545 * scale;
        float y = 690 * scale;
        // The first finger goes down where the pinch's left finger will be (x - 20), so the
        // following pointer-down keeps it in place.
        touch(map, MotionEvent.ACTION_DOWN, x - 20, y);
        // The pointer index 1 in the index bits puts the second finger down at x + 20. The moves
        // then spread the fingers from 40 to 200 and 220 pixels apart, a zoom of more than five
        // times about (x, y).
        pinch(map, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, 20);
        pinch(map, MotionEvent.ACTION_MOVE, x, y, 100);
        pinch(map, MotionEvent.ACTION_MOVE, x, y, 110);
        host.step();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.event_fragment_container) instanceof HallMapFragment);
        assertEquals("Hall 1", main.getSupportActionBar().getTitle());
        host.record(main);
    }

    @Test
    public void hallMapListsTheExhibitorsOfATappedStandAndTheirStandLeadsBackMarked() throws Exception {
        // Acme's stand as an L, the shape of a corner stand: its triangles overlap in the lower arm
        Path data = backend.data().toPath().resolve("event-101.json");
        // The L spans x 2..12 and y 2..8, with the part right of x 7 and below y 5 cut away. The
        // replace needs the exact original polygon text.
        Files.write(data, new String(Files.readAllBytes(data), StandardCharsets.UTF_8)
                .replace("2,2;12,2;12,8;2,8", "2,2;12,2;12,5;7,5;7,8;2,8").getBytes(StandardCharsets.UTF_8));
        FairTabActivity main = open("Hall plans");
        host.tap(main, "Hall 1");
        // the hall's popover ad of the sample data comes first
        host.tap(host.top().findViewById(R.id.negativeButton));
        MapActivity hall = (MapActivity) host.top();
        Bitmap shot = drawHallMap(hall);
        host.record(hall);
        // shows() scans the whole bitmap, so no pin colour may appear anywhere before a stand is
        // chosen.
        assertFalse("no stand is marked", shows(shot, PIN));
        // The tap targets the leftmost stand found by its colour.
        int[] stand = firstStand(shot);
        // in the lower arm of the L
        View map = hall.getWindow().getDecorView().findViewWithTag("hallMapView");
        // If the drawn box spans the polygon's 2..12 by 2..8, these fractions land at (5.8, 6.38).
        // That is below y 5 and left of x 7, inside the lower arm where the L's triangles overlap.
        float x = stand[0] + 0.38f * (stand[2] - stand[0]);
        float y = stand[1] + 0.73f * (stand[3] - stand[1]);
        touch(map, MotionEvent.ACTION_DOWN, x, y);
        touch(map, MotionEvent.ACTION_UP, x, y);
        // Lets delayed main-thread work after the tap run before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        host.record(hall);
        ListView list = (ListView) hall.findViewById(R.id.list);
        assertEquals("the stand's exhibitor, once", 1, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, hall.findViewById(R.id.listContainer).getVisibility());

        host.tap(list.getChildAt(0));
        assertTrue(host.top() instanceof PartyItemActivity);
        assertEquals("3201", host.top().getIntent().getStringExtra("_id"));
        // Tapping the exhibitor's stand field returns to a hall map, which must now show the pin.
        host.tap(host.top().findViewById(R.id.tvExhibitorStand));
        hall = (MapActivity) host.top();
        assertTrue("the stand is marked", shows(drawHallMap(hall), PIN));
        host.record(hall);
    }

    /** The hall map once its stands are loaded. */
    private Bitmap drawHallMap(Activity hall) throws Exception {
        final View map = hall.getWindow().getDecorView().findViewWithTag("hallMapView");
        // A one-element array, so the anonymous Callable can hand back the last bitmap it drew.
        final Bitmap[] shot = new Bitmap[1];
        assertTrue("stands are drawn", host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shot[0] = draw(map);
                // Redraws on every poll until a stand-coloured pixel appears; after ten seconds
                // the assertion fails.
                return shows(shot[0], STAND);
            }
        }, 10000));
        // a selected stand is scrolled to in the next frame
        return draw(map);
    }

    @Test
    public void routePlannerOpensTheMapsLinkOfTheRoute() throws Exception {
        // an arrival module with one route, which the main screen opens as the route planner
        Path data = backend.data().toPath().resolve("event-101.json");
        String json = new String(Files.readAllBytes(data), StandardCharsets.UTF_8);
        // Cuts out the second route object, from the last comma before its id to the first closing
        // brace after it, so the JSON stays valid. This relies on that object holding no nested
        // braces.
        int second = json.indexOf("\"id\": 3702");
        json = json.substring(0, json.lastIndexOf(',', second)) + json.substring(json.indexOf('}', second) + 1);
        Files.write(data, json.getBytes(StandardCharsets.UTF_8));
        FairTabActivity main = open("Arrival");
        host.record(main);
        host.tap(main.findViewById(R.id.route_button));
        // outsideIntents() lists the intents that leave the app. The first one must carry the maps
        // address built from the route's destination coordinates.
        assertEquals("http://maps.google.com/maps?daddr=48.693,9.195", host.outsideIntents().get(0).getDataString());
    }

    @Test
    public void positionFixKeepsTheNoSignalDialogAway() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        FairTabActivity main = open("Site map");
        // Taken before the map is looked up; the sleep below counts from here.
        long start = System.currentTimeMillis();
        View map = fairMap(main);
        // about 870 m east and 280 m south of the map's origin: (600, 600) on the site map
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.694303);
        fix.setLongitude(9.187428);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // simulateLocation hands the fix to the shadow LocationManager. host.step() then lets the
        // map redraw with the position at (600, 600).
        shadowOf(locations).simulateLocation(fix);
        host.step();
        assertEquals(POSITION, at(draw(map), map, 600, 600));
        // the fragment looks for a fix 10 s after it started
        Thread.sleep(Math.max(0, start + 12000 - System.currentTimeMillis()));
        host.step();
        assertTrue(host.top() instanceof FairTabActivity);
    }

    @Test
    public void dijkstraFindsTheShortestWays() {
        // 0 -10- 1, 0 -3- 2 -4- 1, 3 has no way
        double[] graph = {
            0, 10, 3, 0,
            10, 0, 4, 0,
            3, 4, 0, 0,
            0, 0, 0, 0};
        // The graph is a flat 4 by 4 matrix where 0 means no way. From point 0, going over point 2
        // costs 3 + 4 = 7, less than the direct 10. So routes[1] has distance 7 and its points run
        // back from 1 through 2 to 0, while point 3 stays unreachable with an infinite distance.
        DijkstraRouteObject[] routes = new DijkstraAlgorithm().dijkstraWithGraph(graph, 0, -1);
        assertEquals(7, routes[1].distance, 0);
        assertArrayEquals(new int[]{1, 2, 0}, routes[1].points);
        assertEquals(0, routes[0].distance, 0);
        assertTrue(Double.isInfinite(routes[3].distance));
        assertEquals(0, routes[3].points.length);
    }

    /** Launches to the main screen and opens its drawer entry with this title. */
    private FairTabActivity open(String entry) throws Exception {
        // Each call makes a new host and assigns the field, so helpers such as chooseTarget act on
        // the current test's host.
        host = new AppHost().recordScreens("maps");
        FairTabActivity main = host.launch();
        host.open(entry);
        return main;
    }

    private static View fairMap(Activity activity) {
        return activity.getWindow().getDecorView().findViewWithTag("fairMapView");
    }

    /** Picks a target in the fair map's targets dialog. */
    private void chooseTarget(FairTabActivity main, String target) {
        // Menu item 0 of the tab screen opens the targets dialog; the step lets that activity
        // start before it is read as top.
        shadowOf(main).clickMenuItem(0);
        host.step();
        Activity dialog = host.top();
        // The target is picked by its text, then the dialog's positive button confirms the choice.
        host.tap(dialog, target);
        host.tap(dialog.findViewById(R.id.positiveButton));
    }

    /** Two fingers, each "half" away from (x, y) on its side. */
    private static void pinch(View view, int action, float x, float y, float half) {
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // Pointer ids 0 and 1 sit on the same y, placed symmetrically about x so the pinch centre
        // stays at (x, y).
        for (int i = 0; i < 2; i++) {
            fingers[i].id = i;
            at[i].x = i == 0 ? x - half : x + half;
            at[i].y = y;
        }
        long now = SystemClock.uptimeMillis();
        // Two pointers, no meta or button state, and precision 1. The event is recycled after
        // dispatch because obtain takes it from a pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static Bitmap draw(View view) {
        // ARGB_8888 keeps exact colours, so pixels can be compared with the int constants. The
        // view must already be laid out, because a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Screen pixels per site map pixel while the map is not zoomed. */
    private static float scale(View map) {
        // The larger ratio makes the map fill the view in both directions. For a 720 by 1280 view:
        // max(0.72, 0.914) = 0.914.
        return Math.max(map.getWidth() / MAP_WIDTH, map.getHeight() / MAP_HEIGHT);
    }

    /** The colour drawn at a point of the site map (image pixels) while the map is not zoomed. */
    private static int at(Bitmap shot, View map, float x, float y) {
        // Rounds to the nearest screen pixel. With scale 1280/1400, site map point (680, 880)
        // reads pixel (622, 805).
        return shot.getPixel(Math.round(x * scale(map)), Math.round(y * scale(map)));
    }

    /** Left, top, right and bottom of the leftmost stand. */
    private static int[] firstStand(Bitmap shot) {
        int[] box = null;
        // Scans columns left to right; each column's stand-coloured pixels give its first and last
        // y.
        for (int x = 0; x < shot.getWidth(); x++) {
            int[] column = null;
            for (int y = 0; y < shot.getHeight(); y++) {
                if (shot.getPixel(x, y) == STAND) {
                    // The first hit sets both ends; later hits only move the bottom end, since y
                    // only increases.
                    column = column == null ? new int[]{y, y} : new int[]{column[0], y};
                }
            }
            // The first column without stand pixels after the box began ends the stand, so only
            // the leftmost run of columns is returned. A stand reaching the right edge is returned
            // after the loop, and no stand pixel at all gives null.
            if (column == null && box != null) {
                return box;
            } else if (column != null) {
                box = box == null ? new int[]{x, column[0], x, column[1]}
                        : new int[]{box[0], Math.min(box[1], column[0]), x, Math.max(box[3], column[1])};
            }
        }
        return box;
    }

    private static boolean shows(Bitmap shot, int colour) {
        // Stops at the first matching pixel; the scan covers the whole bitmap only when the colour
        // is absent.
        for (int y = 0; y < shot.getHeight(); y++) {
            for (int x = 0; x < shot.getWidth(); x++) {
                if (shot.getPixel(x, y) == colour) {
                    return true;
                }
            }
        }
        return false;
    }
}
