/*
 * Starts downloads through DownloadUtil and reports progress to a page in a HomeView by evaluating
 * a downloadProgress(key, percent) JavaScript call. Progress is sent as an integer from 0 to 100,
 * completion as 100, and final failure as -1. Failed downloads are retried after a delay up to a
 * fixed count, and the count resets whenever the task connects again.
 */
package com.dalvovex.kuku.util;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.dalvovex.kuku.modules.home.view.HomeView;

import java.util.Timer;
import java.util.TimerTask;

public class DownloadHelper extends DownloadUtil {

    /**
     * Static, so each call replaces the view used by every listener still running, including those
     * of earlier downloads.
     */
    private static HomeView webView;

    public static BaseDownloadTask startDownload(final String url,final String key, String fileName, HomeView homeView) {
        webView = homeView;
        // The returned task is only created and configured; the caller must start it.
        return createDownloadTask(url, fileName, new FileDownloadSampleListener() {
            final int maxRetries = 5;
            final int retryDelay = 3000;
            // Per-listener state counting retries since the last connection.
            int retryCount = 0;

            @Override
            protected void completed(BaseDownloadTask task) {
                try {
                    webView.evaluate("javascript:downloadProgress('"+key+"',100)");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                try {
                    if (webView == null || totalBytes <= 0) {
                        return;
                    }
                    // For example, 2,500 of 10,000 bytes gives 25.0, sent as 25. A totalBytes of
                    // zero or less is skipped above so it is never divided by.
                    double proportion = ((double) soFarBytes / totalBytes) * 100;
                    try {
                        webView.evaluate("javascript:downloadProgress('"+key+"',"+(int) proportion+")");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void error(final BaseDownloadTask task, Throwable e) {
                try {
                // 失败后延迟重试，超过次数则通知页面失败
                if (retryCount < maxRetries){
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            task.reuse();
                            task.start();
                        }
                    }, retryDelay);
                    // Incremented right away, so the sixth consecutive error reports -1 instead of
                    // retrying.
                    retryCount++;
                }else {
                    webView.evaluate("javascript:downloadProgress('"+key+"',-1)");
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

                // A new connection means the retry worked, so the full budget of five is restored.
                retryCount = 0;

            }
        });
    }
}
