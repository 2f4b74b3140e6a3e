/*
 * Lazily created singleton over the private SharedPreferences file CXlandCache, offering string
 * get and put plus a download-permission flag. The first caller's Context opens the file; contexts
 * passed later are ignored.
 */
package com.dalvovex.kuku.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;
    private final String prefsName = "CXlandCache";
    private static PrefsStore instance;

    private PrefsStore(Context context) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static PrefsStore getInstance(Context context) {
        // The outer test skips locking once the instance exists; the inner test stops two racing
        // threads from both constructing one.
        if (instance == null) {
            synchronized (PrefsStore.class) {
                if (instance == null) {
                    instance = new PrefsStore(context);
                }
            }
        }
        return instance;
    }

    public void putString(String key, String value) {
        // apply() writes asynchronously through the single shared editor.
        editor.putString(key, value).apply();
    }

    /**
     * 是否允许下载
     */
    public boolean isDownloadAllowed() {
        // False both when the key was never written and when it is stored as false.
        return prefs.contains("cn.kuku.sdk.prefs.allowed.download") && prefs.getBoolean("cn.kuku.sdk.prefs.allowed.download", false);
    }

    /**
     * 设置是否允许下载
     */
    public boolean setDownloadAllowed(boolean allow) {
        // Uses a fresh editor with commit() so the caller gets a synchronous success result.
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean("cn.kuku.sdk.prefs.allowed.download", allow);
        return editor.commit();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }
}
