/*
 * Network helpers: builds the app's user-agent string and checks whether an active network, or an
 * active Wi-Fi network, is present.
 */
package com.dalvovex.kuku.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebSettings;

import com.dalvovex.kuku.AppInfo;
import com.dalvovex.kuku.MyApplication;

public class NetworkUtil {

    public static String getUserAgentInfo() {
        String appVersion = "";
        try {
            appVersion = AppInfo.getVersionName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result is the default agent followed by /ANDROID_KUKU_APP / and the version name;
        // the version part stays empty if its lookup throws.
        return getUserAgent() + "/ANDROID_KUKU_APP /" + appVersion;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network, which counts as unavailable.
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return (activeNetworkInfo != null) && activeNetworkInfo.isAvailable();
    }

    private static String getUserAgent() {
        String userAgent = "";
        try {
            // If the WebSettings lookup throws, the http.agent system property is used instead,
            // and that property may be null.
            userAgent = WebSettings.getDefaultUserAgent(MyApplication.getInstance());
        } catch (Exception e) {
            try {
                userAgent = System.getProperty("http.agent");
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return userAgent;
    }
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            // Only the active network's type is checked, so this is true only when Wi-Fi is the
            // active connection.
            if (ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }
        return false;
    }

}
