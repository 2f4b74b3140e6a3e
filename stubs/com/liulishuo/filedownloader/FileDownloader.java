/*
 * Stand-in for the FileDownloader library's entry point: hands out download tasks.
 * Part of the small working downloader replacement in stubs/com/liulishuo/filedownloader.
 */
package com.liulishuo.filedownloader;

import android.content.Context;

public class FileDownloader {

    private static final FileDownloader IMPL = new FileDownloader();

    /** The library's set-up call; this stand-in downloads without a context, so there is nothing to keep. */
    public static void setup(Context context) {
    }

    public static FileDownloader getImpl() {
        return IMPL;
    }

    public BaseDownloadTask create(String url) {
        return new BaseDownloadTask(url);
    }
}
