package com.norrovio.android.event;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovio.android.event.sync.EventDataSyncService;
import com.norrovio.android.event.sync.EventListSyncService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Plays the phone's part for Robolectric: binds the real sync services, starts each activity that
 * the app starts, hands back activity results and idles the main looper. Robolectric does none of
 * these by itself.
 */
public class AppHost {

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

    private final List<Screen> screens = new ArrayList<>();
    private final List<Intent> outside = new ArrayList<>();
    private File shots;

    public AppHost() {
        Application app = RuntimeEnvironment.getApplication();
        bind(app, EventListSyncService.class);
        bind(app, EventDataSyncService.class);
    }

    private static void bind(Application app, Class<? extends Service> serviceClass) {
        Service service = Robolectric.buildService(serviceClass).create().get();
        Intent intent = new Intent(app, serviceClass);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, serviceClass),
                service.onBind(intent));
    }

    /** Writes a PNG of each screen the host reaches into the folder, and prints its texts. */
    public AppHost recordScreens(File folder) {
        shots = folder;
        folder.mkdirs();
        return this;
    }

    public <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        Screen screen = new Screen(Robolectric.buildActivity(activityClass, intent), null, intent, -1);
        screens.add(screen);
        screen.controller.setup();
        step();
        return activityClass.cast(screen.controller.get());
    }

    /** The activity on top, or null when all have finished. */
    public Activity top() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).controller.get();
    }

    /** Intents the app started that no activity of this app answers (browser, mail, viewer, ...). */
    public List<Intent> outsideIntents() {
        return outside;
    }

    /** Idles the main looper, starts what was started and delivers what was finished, until quiet. */
    public void step() {
        boolean changed = true;
        while (changed) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = false;
            // Robolectric keeps one list of started intents for all activities, newest first.
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            ShadowActivity.IntentForResult next;
            while (!screens.isEmpty() && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
                started.add(0, next);
            }
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            for (ShadowActivity.IntentForResult intent : started) {
                changed |= launch(callerOf(intent.requestCode), intent.intent, intent.requestCode);
            }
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
        for (int i = screens.size() - 1; requestCode >= 0 && i >= 0; i--) {
            try {
                Field field = Activity.class.getDeclaredField("mStartedActivity");
                field.setAccessible(true);
                if (field.getBoolean(screens.get(i).controller.get())) {
                    field.setBoolean(screens.get(i).controller.get(), false);
                    return screens.get(i);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return screens.get(screens.size() - 1);
    }

    /** Steps until the condition holds (background threads run meanwhile); false on timeout. */
    public boolean waitFor(Callable<Boolean> condition, long timeoutMillis) throws Exception {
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

    public <T extends Activity> boolean waitForScreen(final Class<T> activityClass, long timeoutMillis) throws Exception {
        return waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activityClass.isInstance(top());
            }
        }, timeoutMillis);
    }

    @SuppressWarnings("unchecked")
    private boolean launch(Screen caller, Intent intent, int requestCode) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            component = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        }
        Class<? extends Activity> activityClass = null;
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
        if (!caller.controller.get().isFinishing()) {
            caller.controller.pause();
        }
        Screen screen = new Screen(Robolectric.buildActivity(activityClass, intent), caller, intent, requestCode);
        screens.add(screen);
        screen.controller.setup();
        record(screen.controller.get());
        return true;
    }

    private void finish(Screen screen) {
        screens.remove(screen);
        Activity activity = screen.controller.get();
        ShadowActivity shadow = shadowOf(activity);
        screen.controller.pause().stop().destroy();
        Screen caller = screen.caller;
        if (caller != null && screens.contains(caller) && !caller.controller.get().isFinishing()) {
            if (screen.requestCode >= 0) {
                shadowOf(caller.controller.get()).receiveResult(screen.intent, shadow.getResultCode(), shadow.getResultIntent());
            }
            if (top() == caller.controller.get()) {
                caller.controller.resume();
                record(caller.controller.get());
            }
        }
    }

    public void record(Activity activity) {
        if (shots == null) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("[screen] " + activity.getClass().getSimpleName() + ":" + texts);
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(shots, String.format("%02d-%s.png", shots.list().length, activity.getClass().getSimpleName()));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                System.out.println("[screen] no picture: " + e);
            }
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
