/*
 * Builds FileDownloader tasks whose files go into the app's external Downloads directory, or into
 * the internal files directory when that is unavailable. getDownloadPath returns an empty string
 * when no directory is found, or when the file name would resolve outside the chosen directory.
 */
package com.dalvovex.kuku.util;

import android.os.Environment;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.dalvovex.kuku.MyApplication;

import java.io.File;
import java.io.IOException;

public class DownloadUtil {

	public static BaseDownloadTask createDownloadTask(String url, String fileName, FileDownloadListener listener) {
		return FileDownloader.getImpl().create(url)
				.setPath(getDownloadPath(fileName))
				.setListener(listener);
	}

	/**
	 * 取得下载目录中文件的路径
	 */
	public static String getDownloadPath(String fileName) {
		File dir = null;
		try {
			dir = MyApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (dir == null || !dir.exists()) {
			dir = MyApplication.getAppContext().getFilesDir();
		}
		if (dir == null) {
			return "";
		} else {
			File file = new File(dir, fileName);
			// Rejects names such as ../x whose canonical path falls outside dir.
			if (!isInsideDir(dir, file)) {
				return "";
			}
			return file.getAbsolutePath();
		}
	}

	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String target = file.getCanonicalPath();
			// Appending the separator stops a sibling such as files2/a from passing as inside
			// files.
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

}
