/*
 * Plain stand-in for the Bugly crash-report SDK: logs what it is given, reports nothing.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean debug) {
        Log.i("Bugly", "initCrashReport " + appId + " " + debug);
    }

    public static void setAppChannel(Context context, String channel) {
        Log.i("Bugly", "setAppChannel " + channel);
    }
}
