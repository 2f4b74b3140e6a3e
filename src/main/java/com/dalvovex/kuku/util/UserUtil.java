/*
 * Stores and reads the user id under the key userId in PrefsStore; an empty string means none has
 * been saved.
 */
package com.dalvovex.kuku.util;

import com.dalvovex.kuku.MyApplication;

public class UserUtil {
    public static String getUserId() {
        return PrefsStore.getInstance(MyApplication.getAppContext()).getString("userId", "");
    }

    public static void setUserId(String userId) {
        PrefsStore.getInstance(MyApplication.getAppContext()).putString("userId", userId);
    }
}
