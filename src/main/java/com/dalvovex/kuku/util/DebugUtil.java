/*
 * Tests FLAG_DEBUGGABLE in the running app's ApplicationInfo flags; any exception while reading
 * them yields false.
 */
package com.dalvovex.kuku.util;

import android.content.pm.ApplicationInfo;

import com.dalvovex.kuku.MyApplication;

public class DebugUtil {

    /**
     * 是否是debug的包
     */
    public static boolean isDebuggable() {
        int flags = 0;
        try {
            flags = MyApplication.getInstance().getApplicationInfo().flags;
            return ((flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        } catch (Exception ignored) {
        }
        return false;
    }

}
