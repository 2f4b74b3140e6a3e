/*
 * Looks up and launches other installed apps by package name through the application context's
 * PackageManager.
 */
package com.dalvovex.kuku.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dalvovex.kuku.MyApplication;

public class AppUtils {

    /**
     * 包名为pkgName的应用是否已安装
     */
    public static boolean isInstalled(String pkgName) {
        try {
            // Flags 0 are enough because only whether the lookup succeeds matters;
            // NameNotFoundException means the package is absent.
            MyApplication.getAppContext().getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 打开包名为pkgName的应用，没有启动入口时不做处理
     */
    public static void openApp(String pkgName) {
        Context context = MyApplication.getAppContext();
        // Null when the package is absent or has no launcher activity, and then nothing is
        // started.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
        if (intent != null) {
            // Required because the start comes from the application context, not from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
