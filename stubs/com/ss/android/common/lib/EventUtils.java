/*
 * Plain stand-in for the Toutiao ad-attribution SDK's events: logs each event it is given, sends nothing.
 */
package com.ss.android.common.lib;

import android.util.Log;

public class EventUtils {

    public static void setPurchase(String type, String name, String id, int num, String channel,
                                   String currency, boolean success, int amount) {
        Log.i("EventUtils", "setPurchase " + type + " " + name + " " + id + " " + num + " " + channel
                + " " + currency + " " + success + " " + amount);
    }

    public static void setRegister(String method, boolean success) {
        Log.i("EventUtils", "setRegister " + method + " " + success);
    }

    public static void setLogin(String method, boolean success) {
        Log.i("EventUtils", "setLogin " + method + " " + success);
    }
}
