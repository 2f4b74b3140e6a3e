/*
 * Holds the process-wide application object and context in static fields set at the start of
 * onCreate; getAppContext and getInstance return null before then. AppInfo's static initializer
 * and JsBridge read them. onCreate then creates and registers the WeChat API with the wx_app_id
 * meta-data, and initializes push, crash reporting and the file downloader, in that order. The
 * other getters read channel and id values from meta-data or from a fixed channel string.
 */
package com.dalvovex.kuku;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dalvovex.kuku.util.AppMetaData;
import com.dalvovex.kuku.util.ChannelUtil;
import com.dalvovex.kuku.util.DebugUtil;
import com.dalvovex.kuku.util.Logger;

/**
 * 获取到android Context。
 * 会在onCreate时赋值，之后在程序中，通过getAppContext来获取。
 */
public class MyApplication extends Application {

    /** 唯一的 实例 */
    private static MyApplication instance;
    private static Context appContext;

    /** 微信Api */
    public static IWXAPI wxApi;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Returns the object stored by onCreate, or null if called earlier.
     */
    public static synchronized MyApplication getInstance() {
        return instance;
    }

    /**
     * 初始化文件下载器
     */
    private void initFileDownloader() {
        FileDownloader.setup(this);
    }


    private void initBugly(){
        Log.e("bugly","初始化bugly");
        // Debug mode for the crash reporter follows DebugUtil.isDebuggable().
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", DebugUtil.isDebuggable());

        // The crash reporter channel is the fixed string that getChanelGameId splits, not the
        // getChanelPay value.
        CrashReport.setAppChannel(getApplicationContext(), "cisha_1210_kukukey");
    }

    /**
     * 初始化极光推送，设置debug模式
     */
    private void initJPush(){
        JPushInterface.setDebugMode(DebugUtil.isDebuggable());
        JPushInterface.init(this);
    }

    /**
     * 获取渠道号
     */
    public String getChanelPay(){
        try {
            // Passes '000000' as the default. Any exception yields an empty string, which AppInfo
            // writes as '#' and JsBridge fails on startsWith.
            return ChannelUtil.getChannel(this,"000000");

        }catch (Exception e){
        }
        return "";
    }
    public String getPrototypeName(){
        // Logs when the prototype_name meta-data is empty, but still returns it, possibly null.
        String prototypeName = AppMetaData.getMetaData("prototype_name");
        if (TextUtils.isEmpty(prototypeName)){
            Logger.logError("游戏母包名为空："+prototypeName);
        }
        return prototypeName;
    }
    /**
     * 获取微信的APPID
     */
    public String getWxAppId() {

        String wxAppId = "";
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            // Only NameNotFoundException is caught. A manifest without the wx_app_id key returns
            // null here, not the empty default, and onCreate passes that null to the WeChat API.
            wxAppId = info.metaData.getString("wx_app_id");
        } catch (PackageManager.NameNotFoundException e) {
        }
        return wxAppId;
    }

    /**
     * 获取qq的APPID
     */
    public String getQqAppId() {

        String qqAppId = "";
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getInt returns 0 for a missing key, so a missing qq_app_id gives "0".
            qqAppId = String.valueOf(info.metaData.getInt("qq_app_id"));
        } catch (PackageManager.NameNotFoundException e) {
        }
        return qqAppId;
    }


    /**
     * 获取渠道号下的gameID
     */
    public  String getChanelGameId(){
        // Splits the fixed string on '_' and takes index 1, so cisha_1210_kukukey gives 1210.
        return "cisha_1210_kukukey".split("_")[1];
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both statics are set before any init call, so code run from those calls can use
        // getInstance and getAppContext.
        instance = this;

        appContext = getApplicationContext();

        //创建微信Api
        wxApi = WXAPIFactory.createWXAPI(this, getWxAppId(),true);
        wxApi.registerApp(getWxAppId());


        getQqAppId();

        //JPush初始化
        initJPush();
        //bugly初始化
        initBugly();
        //下载器初始化
        initFileDownloader();
    }

}
