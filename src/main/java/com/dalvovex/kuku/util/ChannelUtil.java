/*
 * Resolves the distribution channel from three sources in turn: an in-memory static cache, then a
 * SharedPreferences copy tied to the app's version code, then a META-INF entry inside the
 * installed APK. A value read from the APK is saved to preferences together with the current
 * version code. After an app update, readSavedChannel therefore rejects the stale copy and the APK
 * is scanned again. getChannel falls back to the caller's default only when all three come back
 * empty.
 */
package com.dalvovex.kuku.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtil {
	/** 内存缓存, 下次进入时不再读取sharedPreferences和apk */
	private static String cachedChannel;

	/**
	 * Returns the saved channel only if the version code stored with it equals the current one. A
	 * value of -1 on either side means unknown or never saved. For example, stored 12 against
	 * current 13 returns empty.
	 */
	private static String readSavedChannel(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		int curVerCode = getVersionCode(context);
		if (curVerCode == -1) {
			return "";
		}
		int lastVerCode = prefs.getInt("cztchannel_version", -1);
		if (lastVerCode == -1) {
			// 还没有缓存过
			return "";
		}
		if (curVerCode != lastVerCode) {
			// 版本变化了, 需要重新读取
			return "";
		}
		return prefs.getString("kuku_channel", "");
	}

	/**
	 * An empty result is not cached, so later calls repeat the preference and APK lookups,
	 * overwriting cachedChannel with empty strings on the way.
	 */
	public static String getChannel(Context context, String defaultChannel) {
		// 从内存缓存找
		if (!TextUtils.isEmpty(cachedChannel)) {

			return cachedChannel;
		}
		// 从sharedPreferences找
		cachedChannel = readSavedChannel(context);
		if (!TextUtils.isEmpty(cachedChannel)) {
			return cachedChannel;
		}

		// 从apk中读取
		cachedChannel = readChannelFromApk(context, "kuku_channel");
		if (!TextUtils.isEmpty(cachedChannel)) {
			saveChannel(context, cachedChannel);
			return cachedChannel;
		}
		// 找不到 返回默认传入的
		return defaultChannel;
	}

	/**
	 * Returns -1 when the package cannot be found, which readSavedChannel treats as no usable
	 * version.
	 */
	private static int getVersionCode(Context context) {
		int versionCode = -1;
		try {
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Scans the APK's zip entries in order and reads the first line of the first entry whose name
	 * contains META-INF/kuku_channel. Returns empty when nothing matches or an IOException occurs.
	 */
	private static String readChannelFromApk(Context context, String startsWith) {
		String channel = "";
		// 从apk包中获取
		String sourceDir = context.getApplicationInfo().sourceDir;
		ZipFile zipfile = null;
		try {
			zipfile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipfile.entries();
			Logger.logErrorTagged("newChannel","循环开始");
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String entryName = entry.getName();
				if (entryName.contains("META-INF/kuku_channel")) {
					Logger.logErrorTagged("newChannel","找到文件");
					BufferedReader br = new BufferedReader(
							new InputStreamReader(zipfile.getInputStream(entry)));
					channel = br.readLine();
					Logger.logErrorTagged("newChannel","读取值：" + channel);
					br.close();
					break;
				}
			}
			Logger.logErrorTagged("newChannel","循环结束");
		} catch (IOException e) {
			e.printStackTrace();
			Logger.logErrorTagged("newChannel", Log.getStackTraceString(e));
		} finally {
			// Closing in finally releases the zip on both the found path and the IOException path.
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return channel;
	}

	private static void saveChannel(Context context, String channel) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("kuku_channel", channel);
		// 保存当前版本号
		edit.putInt("cztchannel_version", getVersionCode(context));
		// commit() writes synchronously; the version code saved here is what readSavedChannel
		// later compares against.
		edit.commit();
	}

}
