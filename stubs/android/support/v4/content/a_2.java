/*
 * Stand-in for the Android support library's permission check, under the name the app's code uses
 * (the support library is not served as a jar): 0 when this process holds the permission, -1 when not.
 */
package android.support.v4.content;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class a_2 {

    public static int b(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED ? 0 : -1;
    }
}
