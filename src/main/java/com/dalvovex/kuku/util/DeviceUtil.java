/*
 * Device helpers: free external-storage space in megabytes, loading an asset image into an
 * ImageView, and launching the system installer for an APK file.
 */
package com.dalvovex.kuku.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;

public class DeviceUtil {

    public static long getFreeSpaceMb() {
        String state = Environment.getExternalStorageState();
        long size;
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // Bytes are divided twice by 1024 with truncation, so 1,572,864 usable bytes gives 1.
            // The -1 below signals that storage is not mounted.
            size = Environment.getExternalStorageDirectory().getUsableSpace() / 1024 / 1024;
        } else {
            size = -1;
        }
        return size;
    }

    /**
     * 从资源文件加载图片
     *
     * @param context       Activity
     * @param imageView     图片容器
     * @param resourcesName 静态资源名，含扩展名，不含 /assets/*
     */
    public static void loadAssetImage(Context context, ImageView imageView, String resourcesName) {
        AssetManager assets = context.getAssets();
        InputStream in = null;
        try {
            in = assets.open(resourcesName);
            Bitmap bm = BitmapFactory.decodeStream(in);
            // A null bitmap means the asset could not be decoded, and the view keeps its current
            // image.
            if (bm != null)
                imageView.setImageBitmap(bm);
            // Any exception, including a missing asset, is logged and swallowed.
            in.close();
        } catch (Exception e) {
            Log.e("kuku", Log.getStackTraceString(e));
        }
    }

    public static void installApk(Context context, String path) {
        File file = new File(path);
        Intent install = new Intent(Intent.ACTION_VIEW);
        // InstallUtil sets the intent data for the file with the APK MIME type before the activity
        // is started.
        InstallUtil.setInstallData(context,install,"application/vnd.android.package-archive",file,true);
        context.startActivity(install);
    }

}
