/*
 * Stand-in for the FileDownloader library's entry point: hands out download tasks.
 * Part of the small working downloader replacement in stubs/com/liulishuo/filedownloader.
 */
package com.liulishuo.filedownloader;

public class FileDownloader {

    private static final FileDownloader IMPL = new FileDownloader();

    public static FileDownloader getImpl() {
        return IMPL;
    }

    public BaseDownloadTask create(String url) {
        return new BaseDownloadTask(url);
    }
}
