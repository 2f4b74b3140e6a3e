/*
 * Captures the activity's window from the decor view's drawing cache and crops off the status bar.
 * Saves the result as a JPEG at quality 60, named from the current millisecond time, in a folder
 * on external storage. The file is also inserted into MediaStore images and announced with a
 * media-scan broadcast so gallery apps can list it. saveScreenshot discards the save result.
 */
package com.dalvovex.kuku.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenshotUtil {

    public static void saveScreenshot(Activity activity) {

        Bitmap srcBmp = captureScreen(activity);
        saveBitmap(activity, srcBmp);

    }

    private static boolean saveBitmap(Context context, Bitmap bmp) {

        String dirPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + File.separator
                + "dearxy";
        File file = new File(dirPath);
        if (!file.exists()) {
            // mkdir creates only this final folder, not any missing parents.
            file.mkdir();// 不存在则创建
        }
        // Millisecond timestamp names keep successive captures from overwriting each other, unless
        // two fall within the same millisecond.
        String fileName = System.currentTimeMillis() + ".jpg";// 设置文件名
        File fileImage = new File(file, fileName);
        boolean result;
        try {
            FileOutputStream out = new FileOutputStream(fileImage);
            result = bmp
                    .compress(Bitmap.CompressFormat.JPEG, 60, out);
            // Flushed and closed so the JPEG is complete on disk before MediaStore reads it.
            out.flush();
            out.close();

            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    fileImage.getAbsolutePath(), fileName, null);
            Uri uri = Uri.fromFile(fileImage);
            context.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // Returns compress()'s success flag; an IOException returns false instead.
        return result;
    }

    private static Bitmap captureScreen(Activity activity) {

        View cv = activity.getWindow().getDecorView();
        cv.setDrawingCacheEnabled(true);
        cv.buildDrawingCache();
        Bitmap bmp = cv.getDrawingCache();
        Rect rect = new Rect();
        activity.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(rect);
        // The visible frame's top edge is taken as the status bar height. For example, 72 px on a
        // 1080x2340 view yields a 1080x2268 bitmap below.
        int statusBarHeight = rect.top;
        Log.i("TAG", statusBarHeight + "");
        // 裁掉状态栏区域
        bmp = Bitmap.createBitmap(bmp, 0, statusBarHeight, cv.getWidth(),
                cv.getHeight() - statusBarHeight);
        // The drawing cache is released only after the crop has been taken from it.
        cv.destroyDrawingCache();
        return bmp;
    }

}
