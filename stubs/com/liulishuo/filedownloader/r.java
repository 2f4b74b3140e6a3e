/*
 * Stand-in for the FileDownloader library's set-up call, under the name the app's code uses.
 * Part of the small working downloader replacement in stubs/com/liulishuo/filedownloader.
 */
package com.liulishuo.filedownloader;

import android.content.Context;

public class r {

    static Context context;

    /** Keeps the application context for the downloader. */
    public static void a(Context context) {
        r.context = context.getApplicationContext();
    }
}
