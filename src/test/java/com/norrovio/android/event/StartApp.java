/*
 * Walks the app screen by screen for recording. It starts MainActivity, waits up to a minute for
 * the tab screen, then opens the drawer entries one after another and records each screen. It
 * asserts nothing: if the tab screen never comes, it prints the top screen and ends.
 */
package com.norrovio.android.event;

import android.content.Intent;
import android.widget.ListView;

import com.norrovio.android.event.activity.FairTabActivity;
import com.norrovio.android.event.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app: the stand-in backend runs, MainActivity launches in the host, then each entry
 * of the main screen's drawer is opened. Prints the screens' texts and writes their pictures to
 * target/screens/app. Run with {@code mvn -B -q test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost().recordScreens("app");
        host.start(MainActivity.class, new Intent());
        host.record();
        if (!host.waitForScreen(FairTabActivity.class, 60000)) {
            System.out.println("[screen] stopped at " + host.top());
            return;
        }
        ListView drawer = (ListView) host.top().findViewById(R.id.lvNavDrawer);
        // Starts at 1, so the entry at index 0 is never clicked. The wait's result is ignored, and
        // each screen is recorded as it stands.
        for (int i = 1; i < drawer.getAdapter().getCount(); i++) {
            drawer.performItemClick(null, i, drawer.getAdapter().getItemId(i));
            host.waitForBackground(10000);
            host.record();
        }
    }
}
