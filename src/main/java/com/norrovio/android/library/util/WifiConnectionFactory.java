package com.norrovio.android.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Static helpers that report whether the active network reaches the Internet, split into mobile
 * and non-mobile connections.
 */
public class WifiConnectionFactory {

    /**
     * Retrieves the Internet state, both MOBILE and WIFI
     *
     * @param context The application context
     * @return {@code true} if device is connected to Internet, {@code false} otherwise
     */
    public static boolean hasInternetConnection(Context context, String probeUrl) {
        // Both checks always run, and the second may make a blocking HTTP request.
        boolean has_mobile_state = hasMobileInternetConnection(context);
        boolean has_wifi_state = hasWifiInternetConnection(context, probeUrl);

        return has_mobile_state || has_wifi_state;
    }

    /**
     * This check if there is an actual Internet connection through WIFI.
     *
     * @param context The application context
     * @param probeUrl The URL to probe; must not be empty, otherwise the check fails
     * @return {@code true} if device is connected through Wifi to Internet, {@code false} otherwise
     */
    public static boolean hasWifiInternetConnection(Context context, String probeUrl) {
        if (TextUtils.isEmpty(probeUrl)) {
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nwInfo = cm.getActiveNetworkInfo();

        // Any connected network type other than mobile counts here, not only Wi-Fi.
        if (nwInfo != null && nwInfo.getType() != ConnectivityManager.TYPE_MOBILE && nwInfo.isConnected()) {
            boolean isValid = false;
            HttpURLConnection urlc = null;
            URL url;
            try {
                url = new URL(probeUrl);
                urlc = (HttpURLConnection) url.openConnection();
                // Only connecting is bounded, at 45 seconds; no read timeout is set.
                urlc.setConnectTimeout(45 * 1000);

                // Redirects followed while opening the stream change what getURL() returns.
                InputStream in = new BufferedInputStream(urlc.getInputStream());
                isValid = true;

                // A redirect to another host (e.g. a captive portal) means no real Internet access
                if (!url.getHost().equals(urlc.getURL().getHost())) {
                    isValid = false;
                }

                in.close();
            } catch (MalformedURLException e) {
                // Every failure is reported as no connection.
                return false;
            } catch (SocketTimeoutException e) {
                return false;
            } catch (IOException e) {
                return false;
            } finally {
                if (urlc != null) {
                    urlc.disconnect();
                }
            }

            return isValid;
        }

        return false;
    }

    /**
     * Retrieves the Internet state if the the device is connected through MOBILE.
     *
     * @param context The application context
     * @return {@code true} if device is connected through MOBILE to Internet, {@code false} otherwise
     */
    @SuppressWarnings("deprecation")
    public static boolean hasMobileInternetConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nwInfo = cm.getActiveNetworkInfo();

        return (nwInfo != null && nwInfo.getType() == ConnectivityManager.TYPE_MOBILE && nwInfo.isConnected());
    }
}
