/*
 * Plain stand-in for the JPush push service's SDK: logs what it is given, pushes nothing.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
        Log.i("JPush", "setDebugMode " + debug);
    }

    public static void init(Context context) {
        Log.i("JPush", "init " + context.getPackageName());
    }
}
