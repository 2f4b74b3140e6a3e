/*
 * Fills an install Intent with the file's plain file Uri and the given MIME type, and adds
 * FLAG_ACTIVITY_NEW_TASK when newTask is set; the caller sets the action and starts the Intent.
 */
package com.dalvovex.kuku.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class InstallUtil {

    /**
     * 设置安装Intent的数据：文件的Uri与类型（targetSdk低于24，可直接使用文件Uri）
     */
    public static void setInstallData(Context context, Intent intent, String type, File file, boolean newTask) {
        intent.setDataAndType(Uri.fromFile(file), type);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }
}
