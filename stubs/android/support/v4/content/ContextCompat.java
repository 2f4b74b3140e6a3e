/*
 * Stand-in for the Android support library's permission check (the support library is served only as an
 * Android aar, which this build can't put on a classpath): PERMISSION_GRANTED when this process holds the
 * permission, PERMISSION_DENIED when not.
 */
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
