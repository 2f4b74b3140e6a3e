/*
 * Gathers app and device identity values for the running package and joins them into two text
 * forms. One is a map rendered through HashMap.toString for the JavaScript bridge; the other is a
 * slash-separated user-agent string. The three static fields are set when the class first loads,
 * from MyApplication.getAppContext(). If the class is touched before MyApplication.onCreate has
 * stored that context, the initializer throws. The telephony getters return null when
 * READ_PHONE_STATE is denied, and most package lookups return null or zero when the lookup throws;
 * getUserAgent turns null or empty values into '#'.
 */
package com.dalvovex.kuku;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.dalvovex.kuku.util.MacAddressUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class AppInfo {

    static Context context = MyApplication.getAppContext();
    static PackageManager packageManager = context.getPackageManager();
    static String packageName = context.getPackageName();

    /**
     * Looks up the label shown for this package and URL-encodes it as UTF-8, so a space becomes
     * '+' and a '/' becomes %2F. Returns null if the package lookup or the encoding fails.
     */
    public static String getAppName() {
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            String appName = packageManager.getApplicationLabel(applicationInfo).toString();
            return URLEncoder.encode(appName, "UTF-8");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Only a result equal to PERMISSION_DENIED counts as denied; for any other result the
     * telephony getters go on to call TelephonyManager.
     */
    private static boolean isPermissionDenied(String permission) {
        return ContextCompat.checkSelfPermission(MyApplication.getAppContext(), permission) == PackageManager.PERMISSION_DENIED;
    }

    /**
     * Returns 0 when the package lookup fails. getUserAgent appends that 0 as is, because an int
     * has no null or empty case to replace with '#'.
     */
    public static int getVersionCode() {
        int versionCode = 0;

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * Returns null when the lookup fails, and also when the package itself declares no version
     * name.
     */
    public static String getVersionName() {
        String versionName = null;

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * The local variable shadows the static field; the name is read back from PackageInfo, and
     * null is returned only when that lookup throws.
     */
    public static String getPackageName() {
        String packageName = null;

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            packageName = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageName;
    }

    /**
     * These three getters check READ_PHONE_STATE first and skip TelephonyManager entirely when it
     * is denied. When it is granted, the platform call itself can still return null.
     */
    public static String getDeviceId() {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return !isPermissionDenied(Manifest.permission.READ_PHONE_STATE)?tm.getDeviceId():null;
    }

    public static String getImsi() {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return !isPermissionDenied(Manifest.permission.READ_PHONE_STATE)?tm.getSubscriberId():null;
    }

    public static String getPhoneNumber() {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return !isPermissionDenied(Manifest.permission.READ_PHONE_STATE)?tm.getLine1Number():null;
    }

    /**
     * Starts from Build.SERIAL, then overwrites it with the ro.serialno system property read by
     * reflection on SystemProperties.get(String). Because the catch sets null, any reflection
     * failure returns null rather than the Build.SERIAL value.
     */
    public static String getSerialNumber() {
        String serialNumber = Build.SERIAL;

        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", new Class[]{String.class});
            serialNumber = (String)get.invoke(clazz, new Object[]{"ro.serialno"});
        } catch (Exception e) {
            e.printStackTrace();
            serialNumber = null;
        }

        return serialNumber;
    }

    /**
     * Reads ANDROID_ID from secure settings through the application context's content resolver.
     */
    public static String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMacAddress() {
        return MacAddressUtil.getMacAddress(context);
    }

    /**
     * Height and width come from the current display metrics of the application resources, in
     * pixels.
     */
    public static int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }
    /**
     * Builds a HashMap of fourteen entries and returns its toString text, such as {imei=null,
     * versionCode=12, ...}. Nothing is escaped, key order follows hashing, and null values print
     * as the word null.
     */
    public static String getDeviceInfoMap() {

        Map<String, Object> parameters = new HashMap<>();

        parameters.put("imei", getDeviceId());
        // The deviceId key holds ANDROID_ID, while the telephony device id is stored under imei.
        parameters.put("deviceId", getAndroidId());
        parameters.put("mac", getMacAddress());
        parameters.put("appVersion", getVersionName());
        parameters.put("appName", getAppName());

        parameters.put("imsi", getImsi());
        parameters.put("phoneNum", getPhoneNumber());
        parameters.put("packgeName", getPackageName());
        parameters.put("sn", getSerialNumber());
        parameters.put("versionCode", getVersionCode());
        // Width comes first, so a 1080 by 1920 portrait screen gives 1080X1920.
        parameters.put("resolution", Integer.toString(getScreenWidth()) + "X" + Integer.toString(getScreenHeight()));
        parameters.put("systemVersion", getSystemVersion());
        parameters.put("phoneModel", getPhoneModel());
        parameters.put("deviceBrand", getDeviceBrand());

        return parameters.toString();
    }
    /**
     * Builds 'KUKU_APP(Android/...)' from eighteen fields in fixed order: app name, package,
     * channel, version code, version name, device id, ANDROID_ID, MAC, IMSI, phone number, serial,
     * OS release, model, brand, game id, sid, tid and the literal KUKU/H5. Fields are positional,
     * so inserting or reordering one shifts every later slot.
     */
    public static String getUserAgent(){

        String info = getAppName();
        // Null or empty becomes '#', so each slot keeps a value between its slashes.
        if (info == null || info.equals("")) {
            info = "#";
        }

        info = info+"/";

        String value = getPackageName();
        if (value == null || value.equals("")) {
            value = "#";
        }

        info = info + value;

        info = info+"/";

        //渠道号的获取
        value = MyApplication.getInstance().getChanelPay();
        if (value == null || value.equals("")) {
            value = "#";
        }

        info = info + value;


        info = info+"/";

        // No '#' substitution here; a failed lookup shows up as 0.
        info = info + getVersionCode();

        info = info+"/";

        value = getVersionName();
        if (value == null || value.equals("")) {
            value = "#";
        }
        info = info + value;
        info = info+"/";

        value = getDeviceId();
        if (value == null || value.equals("")) {
            value = "#";
        }
        info = info + value;

        info = info+"/";

        value = getAndroidId();
        if (value == null || value.equals("")) {
            value = "#";
        }
        info = info + value;

        info = info+"/";

        value = getMacAddress();
        if (value == null || value.equals("")) {
            value = "#";
        }
        info = info + value;

        info = info+"/";

        value = getImsi();
        if (value == null || value.equals("")) {
            value = "#";
        }
        info = info + value;

        info = info+"/";

        value = getPhoneNumber();
        if (value == null || value.equals("")) {
            value = "#";
        }
        info = info + value;

        info = info+"/";

        value = getSerialNumber();
        if (value == null || value.equals("")) {
            value = "#";
        }
        info = info + value;

        info = info+"/";

        value = getSystemVersion();
        if (value == null || value.equals("")) {
            value = "#";
        }
        info = info + value;

        info = info+"/";

        value = getPhoneModel();
        if (value == null || value.equals("")) {
            value = "#";
        }
        info = info + value;

        info = info+"/";

        value = getDeviceBrand();
        if (value == null || value.equals("")) {
            value = "#";
        }
        info = info + value;

        //游戏gameid
        info = info+"/";
        // Appended without the empty check; the value is the fixed segment from
        // MyApplication.getChanelGameId.
        value = MyApplication.getInstance().getChanelGameId();
        info = info + value;

        //dalvovex_sid
        info = info+"/";
        // sid and tid come from the 'cookie' preferences file. They default to '#' only when the
        // key is absent; a stored empty string is appended as is, leaving two adjacent slashes.
        SharedPreferences preferences = MyApplication.getInstance().getSharedPreferences("cookie", Context.MODE_PRIVATE);
        value = preferences.getString("dalvovex_sid", "#");
        info = info + value;

        //dalvovex_tid
        info = info+"/";

        value = preferences.getString("dalvovex_tid", "#");
        info = info + value;

        info = info+"/";
        // The literal contains its own '/', so splitting the result on '/' yields one more piece
        // than the eighteen fields.
        info = info + "KUKU/H5";

        // Example shape: KUKU_APP(Android/Kuku/com.dalvovex.kuku/#/3/1.0.2/#/...), where '#' marks
        // each value that was null or empty.
        return "KUKU_APP(Android/" + info + ")";
    }
}
