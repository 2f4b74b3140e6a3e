/*
 * Decides whether the device looks like an emulator from the platform's Build properties, and can
 * also report those properties as one string. request reads seven Build fields and treats the
 * device as an emulator when any single marker matches. When a callback is given, it passes that
 * callback a semicolon-separated key=value report, and it returns the verdict either way.
 */
package com.dalvovex.kuku.shell;

import android.content.Context;
import android.os.Build;

/**
 * 根据系统的Build属性判断当前设备是否为模拟器
 */
public class ContextActionHelper {

    /**
     * 判断是否为模拟器，并把判断所依据的设备属性交给回调
     *
     * @return 是模拟器 : true
     */
    public static boolean request(Context context, ResultCallback callback) {
        String fingerprint = Build.FINGERPRINT;
        String model = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        String brand = Build.BRAND;
        String device = Build.DEVICE;
        String product = Build.PRODUCT;
        String hardware = Build.HARDWARE;

        // Any one test is enough: a fingerprint starting with generic, or hardware ranchu, gives
        // true by itself, while the brand and device tests count only together. Every match is
        // case-sensitive.
        boolean emulator = fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")
                || model.contains("google_sdk")
                || model.contains("Emulator")
                || model.contains("Android SDK built for")
                || manufacturer.contains("Genymotion")
                || (brand.startsWith("generic") && device.startsWith("generic"))
                || product.contains("sdk")
                || hardware.contains("goldfish")
                || hardware.contains("ranchu");

        // A null callback only skips the report; the verdict is still returned.
        if (callback != null) {
            // The report has a fixed order,
            // emulator=...;fingerprint=...;model=...;manufacturer=...;brand=...;device=...;product=...;hardware=...,
            // and the values are inserted raw.
            callback.onResult("emulator=" + emulator
                    + ";fingerprint=" + fingerprint
                    + ";model=" + model
                    + ";manufacturer=" + manufacturer
                    + ";brand=" + brand
                    + ";device=" + device
                    + ";product=" + product
                    + ";hardware=" + hardware);
        }
        return emulator;
    }
}
