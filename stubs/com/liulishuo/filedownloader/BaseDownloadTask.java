/*
 * Stand-in for the FileDownloader library's download task: setPath(path) sets the file, start() runs it,
 * reuse() readies a finished or failed task to run again and pause() stops it.
 * It downloads over HTTP on a worker thread, reporting to its listener on that thread.
 * Part of the small working downloader replacement in stubs/com/liulishuo/filedownloader.
 */
package com.liulishuo.filedownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BaseDownloadTask {

    /** Running downloads by url and path, so that pause() on any task of the same url and path stops it. */
    private static final Map<String, BaseDownloadTask> RUNNING = new ConcurrentHashMap<String, BaseDownloadTask>();

    private final String url;
    private String path;
    private FileDownloadListener listener;
    private volatile boolean started;
    private volatile boolean paused;

    BaseDownloadTask(String url) {
        this.url = url;
    }

    public BaseDownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    public BaseDownloadTask setListener(FileDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        paused = false;
        RUNNING.put(key(), this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }).start();
    }

    public void reuse() {
        started = false;
    }

    /**
     * Unlike FileDownloader, no paused callback reaches the listener; the task simply stops
     * reporting.
     */
    public void pause() {
        BaseDownloadTask running = RUNNING.remove(key());
        if (running != null) {
            running.paused = true;
        }
    }

    private String key() {
        return url + "\n" + path;
    }

    private void download() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            int total = connection.getContentLength();
            // Always a fresh start from byte zero, unlike the real library, which can resume.
            listener.connected(this, connection.getHeaderField("ETag"), false, 0, total);

            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int soFar = 0;
                int len;
                while (!paused && (len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    soFar += len;
                    listener.progress(this, soFar, total);
                }
            } finally {
                out.close();
                in.close();
            }
            if (!paused) {
                listener.completed(this);
            }
        } catch (IOException e) {
            if (!paused) {
                listener.error(this, e);
            }
        } finally {
            RUNNING.remove(key(), this);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
