/*
 * Stand-in for the FileDownloader library's listener: connected, progress, completed and error.
 * Part of the small working downloader replacement in stubs/com/liulishuo/filedownloader.
 */
package com.liulishuo.filedownloader;

public abstract class FileDownloadListener {

    protected abstract void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes);

    protected abstract void progress(BaseDownloadTask task, int soFarBytes, int totalBytes);

    protected abstract void completed(BaseDownloadTask task);

    protected abstract void error(BaseDownloadTask task, Throwable e);
}
