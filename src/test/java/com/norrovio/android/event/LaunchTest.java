package com.norrovio.android.event;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norrovio.android.event.activity.FairTabActivity;
import com.norrovio.android.event.activity.MainActivity;
import com.norrovio.android.event.standin.StandInBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private StandInBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = StandInBackend.start(18089, new File("stubs/data"));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void singleEventLaunchOpensMainScreen() throws Exception {
        AppHost host = new AppHost().recordScreens(new File("target/screens/launch"));
        host.start(MainActivity.class, new Intent());
        assertTrue(host.waitForScreen(FairTabActivity.class, 60000));
    }
}
