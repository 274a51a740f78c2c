/*
 * Drives the app under Robolectric as a phone would. The constructor reports a connected Wi-Fi
 * network and wires bindService to real sync service instances, and start and launch push
 * activities onto a stack of Screen records. step is the core: it idles the main looper, turns
 * every intent the activities started into either a new Screen or an entry in the outside list,
 * and tears down finishing screens, delivering results and resuming the caller, repeating until a
 * pass changes nothing. The wait methods loop step against a wall-clock deadline, and record only
 * writes once recordScreens has set a folder.
 */
package com.norrovio.android.event;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovio.android.event.activity.FairTabActivity;
import com.norrovio.android.event.activity.MainActivity;
import com.norrovio.android.event.adapter.model.NavigationDrawerItem;
import com.norrovio.android.event.sync.EventDataSyncService;
import com.norrovio.android.event.sync.EventListSyncService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Plays the phone's part for Robolectric: binds the real sync services, starts each activity that
 * the app starts, hands back activity results and idles the main looper. Robolectric does none of
 * these by itself.
 */
public class AppHost {

    /**
     * One activity on the host's stack, with the Screen that started it (null for those put there
     * by start) and the intent and request code it was started with; a request code of -1 marks a
     * plain start, for which finish delivers no result.
     */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Screen caller;
        final Intent intent;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Screen caller, Intent intent, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    /**
     * Live screens in start order, the last being the top; finish removes a screen, so top()
     * always answers from what is still running.
     */
    private final List<Screen> screens = new ArrayList<>();
    /**
     * Intents that resolved to no class of this app's package, in the order launch met them;
     * callers may clear the returned list, as checkImprint does.
     */
    private final List<Intent> outside = new ArrayList<>();
    /**
     * Every class launch brought up, including screens that have already finished; activities put
     * up by start are not added.
     */
    private final List<Class<? extends Activity>> reached = new ArrayList<>();
    /**
     * Null until recordScreens, and while null record returns at once, so hosts that record
     * nothing write no files.
     */
    private File shots;

    /** The phone is on Wi-Fi, so the app's online checks probe their URLs (on mobile data they do not). */
    public AppHost() {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow's active network is replaced before any activity exists, so the first
        // connectivity check the app makes already sees Wi-Fi.
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        // Both services are bound before any activity starts, so the binds the app makes at launch
        // connect to these instances rather than to nothing.
        bind(app, EventListSyncService.class);
        bind(app, EventDataSyncService.class);
    }

    private static void bind(Application app, Class<? extends Service> serviceClass) {
        // The real service is built and created, and its onBind binder is registered for an intent
        // equal to the one the app builds; onBind runs once here, so every later bind gets that
        // same binder.
        Service service = Robolectric.buildService(serviceClass).create().get();
        Intent intent = new Intent(app, serviceClass);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, serviceClass),
                service.onBind(intent));
    }

    /** Writes a PNG of each screen the host reaches into target/screens/{name}, and prints its texts. */
    public AppHost recordScreens(String name) {
        // Relative to the working directory; mkdirs leaves files from earlier runs in place, and
        // their count then offsets the numbering that record uses.
        shots = new File("target/screens/" + name);
        shots.mkdirs();
        return this;
    }

    /** Launches the app to the main screen of the online event, with its data synced. */
    public FairTabActivity launch() throws Exception {
        // FairTabActivity appears only once the app itself starts it, which the stepping inside
        // waitForScreen picks up, for up to 60000 ms while sync threads run.
        start(MainActivity.class, new Intent());
        if (!waitForScreen(FairTabActivity.class, 60000)) {
            throw new AssertionError("no main screen, but " + top());
        }
        return (FairTabActivity) top();
    }

    /** Opens the first entry of the main screen's drawer with this title or NavDrawerConstants id; then waits until it has loaded. */
    public void open(Object titleOrId) throws Exception {
        ListView drawer = (ListView) top().findViewById(R.id.lvNavDrawer);
        for (int i = 0; i < drawer.getCount(); i++) {
            NavigationDrawerItem entry = (NavigationDrawerItem) drawer.getItemAtPosition(i);
            // equals is called on the argument, so a String can match a title and a number matches
            // an id only when getId yields the same boxed type.
            if (titleOrId.equals(entry.getTitle()) || titleOrId.equals(entry.getId())) {
                // The click goes through the list's item listener with position and id both i and
                // no row view; background loading then runs until quiet for up to 10 s, and only
                // then is the screen recorded.
                drawer.performItemClick(null, i, i);
                waitForBackground(10000);
                record();
                return;
            }
        }
        throw new AssertionError("no drawer entry " + titleOrId);
    }

    public <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        // A root screen: no caller and request code -1, so finishing it delivers no result; setup
        // takes it through create, start and resume, and step then handles whatever it starts at
        // once.
        Screen screen = new Screen(Robolectric.buildActivity(activityClass, intent), null, intent, -1);
        screens.add(screen);
        screen.controller.setup();
        step();
        // Unlike launch, this adds nothing to reached and records nothing; the instance is
        // returned even if it finished during the step.
        return activityClass.cast(screen.controller.get());
    }

    /** A finger's tap on the view (see press); then a second passes, as rows click after a delay, and steps. */
    public void tap(View view) {
        press(view);
        // press dispatches events without running the looper; advancing the main looper's clock by
        // one second runs the delayed click messages, and step then handles what they started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        step();
    }

    /** Taps the first visible view of the screen that shows exactly this text. */
    public void tap(Activity screen, String text) {
        // Searches the whole window's view tree depth-first, so the first match in layout order
        // wins, even when it is scrolled out of sight.
        View view = find(screen.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + screen.getClass().getSimpleName());
        }
        tap(view);
    }

    /**
     * A finger down and up on the middle of the view, through its window as on a phone, once the view is
     * scrolled on screen; nothing runs meanwhile.
     */
    public static void press(View view) {
        // With immediate true, the scrolling parents move the view into sight before its location
        // is read, so the tap lands on the view and not on whatever is drawn there now.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The location is relative to the window, which is what the root view's dispatch expects;
        // a 200×80 view at (100, 400) gets its events at (200, 440).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        touch(view.getRootView(), MotionEvent.ACTION_DOWN, x, y);
        touch(view.getRootView(), MotionEvent.ACTION_UP, x, y);
    }

    /** One touch event at (x, y) of the view. */
    public static void touch(View view, int action, float x, float y) {
        // Down time and event time are both the current uptime, so a press looks instantaneous;
        // recycle hands the event back to the pool once dispatch has returned.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Finishes the top screen, as the back key does; then steps. */
    public void back() {
        // finish only marks the activity; step then destroys it, hands its result to the caller
        // and resumes the screen beneath.
        top().finish();
        step();
    }

    /** The activity on top, or null when all have finished. */
    public Activity top() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).controller.get();
    }

    /** The classes of the activities the app started, in order (a screen may come and go within one step). */
    public List<Class<? extends Activity>> reached() {
        // The live list is returned, so a caller sees later additions and its changes affect the
        // host.
        return reached;
    }

    /** Intents the app started that no activity of this app answers (browser, mail, viewer, ...). */
    public List<Intent> outsideIntents() {
        return outside;
    }

    /** The last of the outside intents, or null. */
    public Intent lastOutsideIntent() {
        return outside.isEmpty() ? null : outside.get(outside.size() - 1);
    }

    /** Makes an app of the phone view the URI scheme (e.g. tel: as a dialer) or the MIME type. */
    public static void installViewer(String scheme, String mimeType) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The class name joins scheme and type, so a tel viewer and a MIME viewer become separate
        // activities; a null part appears in the name as "null".
        ComponentName viewer = new ComponentName("com.example.viewer", "Viewer" + scheme + mimeType);
        // Repeated calls add the activity only once, but the filter is added again each time.
        pm.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // A filter with a scheme matches only data of that scheme; otherwise it matches only the
        // MIME type.
        if (scheme != null) {
            filter.addDataScheme(scheme);
        } else {
            filter.addDataType(mimeType);
        }
        pm.addIntentFilterForActivity(viewer, filter);
    }

    /** Idles the main looper, starts what was started and delivers what was finished, until quiet. */
    public void step() {
        // Each pass may launch or finish screens whose lifecycle calls post more messages, so
        // passes repeat until one neither launched an in-app activity nor finished one; outside
        // intents do not count as change.
        boolean changed = true;
        while (changed) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = false;
            // Robolectric keeps one list of started intents for all activities, newest first.
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            ShadowActivity.IntentForResult next;
            // Every screen's starts come out of the top's shadow; inserting each at the front
            // restores start order: A starts X then Y, the drain yields Y then X, and the list
            // becomes X, Y.
            while (!screens.isEmpty() && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
                started.add(0, next);
            }
            // The application's record of started intents is emptied as well, so no later pass or
            // test sees these intents again.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            for (ShadowActivity.IntentForResult intent : started) {
                // callerOf runs once per intent in start order, so two startActivityForResult
                // calls from different screens each consume one screen's flag.
                changed |= launch(callerOf(intent.requestCode), intent.intent, intent.requestCode);
            }
            // The loop walks a copy because finish removes from screens; screens launched in this
            // same pass are checked too.
            for (Screen screen : new ArrayList<>(screens)) {
                if (screen.controller.get().isFinishing()) {
                    finish(screen);
                    changed = true;
                }
            }
        }
    }

    /**
     * The activity that asked for a result is the one whose startActivityForResult set
     * Activity.mStartedActivity; a plain start is taken as the top activity's.
     */
    private Screen callerOf(int requestCode) {
        // Runs only for request codes of 0 or more, from the top down; the first activity with the
        // flag set is taken and the flag cleared, so the same activity is not matched twice. A
        // negative code, or no flag set, falls back to the top screen.
        for (int i = screens.size() - 1; requestCode >= 0 && i >= 0; i--) {
            try {
                Field field = Activity.class.getDeclaredField("mStartedActivity");
                field.setAccessible(true);
                if (field.getBoolean(screens.get(i).controller.get())) {
                    field.setBoolean(screens.get(i).controller.get(), false);
                    return screens.get(i);
                }
            } catch (ReflectiveOperationException e) {
                // A missing or inaccessible field stops the test here rather than sending a result
                // to the wrong screen.
                throw new IllegalStateException(e);
            }
        }
        return screens.get(screens.size() - 1);
    }

    /** Steps until the condition holds (background threads run meanwhile); false on timeout. */
    public boolean waitFor(Callable<Boolean> condition, long timeoutMillis) throws Exception {
        // The deadline is wall-clock time; the condition is checked after each step, and the 20 ms
        // sleep gives background threads time to run. A timeout of 0 returns false without
        // stepping.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Steps until no AsyncTask has run for 200 ms, so the screens have loaded what they load in the
     * background (delayed messages do not run while the host steps); false on timeout.
     */
    public boolean waitForBackground(long timeoutMillis) throws Exception {
        // quietSince is an array so the anonymous class can update it across calls; 0 means busy
        // or not yet seen idle. If the pool is first seen idle at t=1000, the check is true at
        // t≥1200, and any active or queued task in between resets it to 0.
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        final long[] quietSince = {0};
        return waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
                    quietSince[0] = 0;
                } else if (quietSince[0] == 0) {
                    quietSince[0] = System.currentTimeMillis();
                }
                return quietSince[0] > 0 && System.currentTimeMillis() - quietSince[0] >= 200;
            }
        }, timeoutMillis);
    }

    public <T extends Activity> boolean waitForScreen(final Class<T> activityClass, long timeoutMillis) throws Exception {
        return waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Subclasses match as well, and a null top (all finished) never does.
                return activityClass.isInstance(top());
            }
        }, timeoutMillis);
    }

    @SuppressWarnings("unchecked")
    private boolean launch(Screen caller, Intent intent, int requestCode) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            // Explicit intents name their component; implicit ones are resolved through the
            // package manager, which knows the app's manifest and any viewers added by
            // installViewer.
            component = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        }
        Class<? extends Activity> activityClass = null;
        // Only components in the app's own package whose class loads become screens; unresolved
        // intents, other apps and unknown classes all go to outside and report no change.
        if (component != null && component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            try {
                activityClass = (Class<? extends Activity>) Class.forName(component.getClassName());
            } catch (ClassNotFoundException e) {
                activityClass = null;
            }
        }
        if (activityClass == null) {
            outside.add(intent);
            return false;
        }
        // The caller is only paused, as behind a translucent screen; a finishing caller is left
        // for finish to take down.
        if (!caller.controller.get().isFinishing()) {
            caller.controller.pause();
        }
        reached.add(activityClass);
        // The new screen keeps its caller and request code for finish; setup drives it to resumed
        // before it is recorded.
        Screen screen = new Screen(Robolectric.buildActivity(activityClass, intent), caller, intent, requestCode);
        screens.add(screen);
        screen.controller.setup();
        record(screen.controller.get());
        return true;
    }

    private void finish(Screen screen) {
        // The screen is removed first, so top() below already answers with the screen that was
        // under it.
        screens.remove(screen);
        Activity activity = screen.controller.get();
        // The shadow is taken before destroy, so the result code and intent the activity set are
        // still read from it afterwards.
        ShadowActivity shadow = shadowOf(activity);
        screen.controller.pause().stop().destroy();
        Screen caller = screen.caller;
        // A result goes back only while the caller is still on the stack and not finishing, and
        // only for request codes of 0 or more; the shadow matches the original start intent to
        // find the request code.
        if (caller != null && screens.contains(caller) && !caller.controller.get().isFinishing()) {
            if (screen.requestCode >= 0) {
                shadowOf(caller.controller.get()).receiveResult(screen.intent, shadow.getResultCode(), shadow.getResultIntent());
            }
            // The caller is resumed only when it is the new top; a screen it started later stays
            // in front and paused beneath that one.
            if (top() == caller.controller.get()) {
                caller.controller.resume();
                record(caller.controller.get());
            }
        }
    }

    /** Records the top screen as it is now (e.g. after a fragment changed within it). */
    public void record() {
        record(top());
    }

    /** Writes a PNG of the activity's screen and prints its texts (screens that change in place). */
    public void record(Activity activity) {
        if (shots == null) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        // The texts are printed even when no picture can be made; a picture needs a laid-out
        // window with a size above zero.
        System.out.println("[screen] " + activity.getClass().getSimpleName() + ":" + texts(activity));
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Numbered by the count of files already in the folder: with three there, the next is
            // "03-FairTabActivity.png".
            File file = new File(shots, String.format("%02d-%s.png", shots.list().length, activity.getClass().getSimpleName()));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                // A write failure is printed and not thrown, so recording never fails a test.
                System.out.println("[screen] no picture: " + e);
            }
        }
    }

    /** The texts of the screen's visible views, each after " | ". */
    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the view and its children, each after " | ", leaving out what is not visible. */
    public static String texts(View view) {
        // A view that is not VISIBLE drops its whole subtree, so texts inside a gone container
        // never appear.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Buttons and edit fields are TextViews too; only non-empty texts add a part. A visible
        // layout holding "A" and an invisible "B" gives " | A".
        String texts = view instanceof TextView && ((TextView) view).length() > 0 ? " | " + ((TextView) view).getText() : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }

    /** The first visible view below the view (or itself) that shows exactly this text, or null. */
    public static TextView find(View view, String text) {
        // Parents are checked before children, depth-first; the match is on the exact text via
        // toString, so case and spacing count, and only TextViews can be found.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
