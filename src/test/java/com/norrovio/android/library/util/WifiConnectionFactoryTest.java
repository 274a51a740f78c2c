/*
 * Checks how WifiConnectionFactory decides whether the device is online. The connect helper sets
 * the active network that Robolectric's connectivity manager reports. On Wi-Fi, the test expects
 * the answer to depend on whether the given URL can be reached. On mobile data it expects true
 * whatever the URL, and with no active network it expects false.
 */
package com.norrovio.android.library.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norrovio.android.event.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class WifiConnectionFactoryTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A negative type stands for no active network at all.
     */
    private void connect(int type) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                        NetworkInfo.State.CONNECTED));
    }

    @Test
    public void onlineWhenWifiReachesTheGivenServerOrMobileIsConnected() {
        String server = "http://localhost:" + BackendRule.PORT + "/register.html";
        String closedPort = "http://localhost:1/";
        connect(ConnectivityManager.TYPE_WIFI);
        // On Wi-Fi the given server must answer; the backend serves this page.
        assertTrue(WifiConnectionFactory.hasInternetConnection(context, server));
        // Nothing listens on port 1, so the same Wi-Fi connection counts as offline for this URL.
        assertFalse(WifiConnectionFactory.hasInternetConnection(context, closedPort));
        connect(ConnectivityManager.TYPE_MOBILE);
        // On mobile data the URL is not checked, so even the closed port counts as online.
        assertTrue(WifiConnectionFactory.hasInternetConnection(context, closedPort));
        // hasWifiInternetConnection is false on mobile data, even for a server that answers.
        assertFalse(WifiConnectionFactory.hasWifiInternetConnection(context, server));
        connect(-1);
        // Without an active network even the answering server gives false.
        assertFalse(WifiConnectionFactory.hasInternetConnection(context, server));
    }
}
