/*
 * Reads the MAC address from the Wi-Fi connection info through the application context. It returns
 * null when the Wi-Fi service or its connection info is unavailable.
 */
package com.dalvovex.kuku.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class MacAddressUtil {

    /**
     * WifiManager报告的MAC地址，没有时返回null
     */
    public static String getMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        return info == null ? null : info.getMacAddress();
    }
}
