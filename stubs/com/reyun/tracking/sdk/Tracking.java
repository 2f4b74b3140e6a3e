/*
 * Plain stand-in for the Reyun tracking (ad attribution) SDK: logs each event it is given, sends nothing.
 */
package com.reyun.tracking.sdk;

import android.util.Log;

/**
 * Each method only writes one info log line, tagged "Tracking", with its arguments joined by
 * spaces; the real SDK reports these events.
 */
public class Tracking {

    public static void setEvent(String eventName) {
        Log.i("Tracking", "setEvent " + eventName);
    }

    public static void setOrder(String transactionId, String itemName, float amount) {
        Log.i("Tracking", "setOrder " + transactionId + " " + itemName + " " + amount);
    }

    public static void setPayment(String transactionId, String itemName, String paymentType, float amount) {
        Log.i("Tracking", "setPayment " + transactionId + " " + itemName + " " + paymentType + " " + amount);
    }

    public static void setRegisterWithAccountID(String accountId) {
        Log.i("Tracking", "setRegisterWithAccountID " + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        Log.i("Tracking", "setLoginSuccessBusiness " + accountId);
    }
}
