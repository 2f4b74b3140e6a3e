/*
 * Plain stand-in for the QQ SDK (sign-in is not rebuilt here): logs what it is given
 * and answers isQQInstalled from the package manager.
 */
package com.tencent.tauth;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        Log.i("Tencent", "createInstance " + appId);
        return new Tencent();
    }

    /** Whether QQ (com.tencent.mobileqq) is installed. */
    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
