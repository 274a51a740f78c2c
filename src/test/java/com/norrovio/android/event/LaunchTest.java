package com.norrovio.android.event;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norrovio.android.event.activity.FairTabActivity;
import com.norrovio.android.event.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void singleEventLaunchOpensMainScreen() throws Exception {
        AppHost host = new AppHost().recordScreens(new File("target/screens/launch"));
        host.start(MainActivity.class, new Intent());
        assertTrue(host.waitForScreen(FairTabActivity.class, 60000));
    }
}
