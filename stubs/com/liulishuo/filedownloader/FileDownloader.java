/*
 * Stand-in for the FileDownloader library's entry point: keeps the application context and hands out
 * download tasks.
 * Part of the small working downloader replacement in stubs/com/liulishuo/filedownloader.
 */
package com.liulishuo.filedownloader;

import android.content.Context;

public class FileDownloader {

    private static final FileDownloader IMPL = new FileDownloader();

    static Context context;

    /** Keeps the application context for the downloader. */
    public static void setup(Context context) {
        FileDownloader.context = context.getApplicationContext();
    }

    public static FileDownloader getImpl() {
        return IMPL;
    }

    public BaseDownloadTask create(String url) {
        return new BaseDownloadTask(url);
    }
}
