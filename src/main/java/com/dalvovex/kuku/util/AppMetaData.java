/*
 * Reads a string value from the application's manifest meta-data through the package manager of
 * the app singleton.
 */
package com.dalvovex.kuku.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dalvovex.kuku.MyApplication;

public class AppMetaData {

    public static String getMetaData(String key) {
        try {
            final Context app = MyApplication.getInstance();
            ApplicationInfo applicationInfo = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            Bundle applicationMetaData = applicationInfo.metaData;
            // Returns null when the key is absent; if the package lookup fails, the empty string
            // below is returned instead.
            return applicationMetaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {

        }
        return "";
    }

}
