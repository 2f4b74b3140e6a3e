/*
 * Exposes methods to pages in the app's WebView through @JavascriptInterface. The methods delegate
 * to AppInfo, MyApplication, shared preferences and util helpers, and reach the screen through the
 * HomeView given to the constructor. WebView calls these methods on its own background thread, so
 * dialogs and the screenshot are posted with runOnUiThread, while the HEAD request runs directly
 * on the calling thread. downloadFile is the main flow: it measures the remote file, refuses when
 * storage is short, asks before spending mobile data above a threshold, and otherwise starts the
 * download through startDownload.
 */
package com.dalvovex.kuku;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.reyun.tracking.sdk.Tracking;
import com.ss.android.common.lib.EventUtils;
import com.tencent.tauth.Tencent;
import com.dalvovex.kuku.base.KukuDialog;
import com.dalvovex.kuku.modules.home.view.HomeView;
import com.dalvovex.kuku.modules.home.view.MainActivity;
import com.dalvovex.kuku.util.AppUtils;
import com.dalvovex.kuku.util.ChannelManager;
import com.dalvovex.kuku.util.DeviceUtil;
import com.dalvovex.kuku.util.DownloadHelper;
import com.dalvovex.kuku.util.NetworkUtil;
import com.dalvovex.kuku.util.PrefsStore;
import com.dalvovex.kuku.util.ScreenshotUtil;
import com.dalvovex.kuku.util.StatisticsUtil;
import com.dalvovex.kuku.util.UserUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 包括WebView中，可用的Js接口。
 */
public abstract class JsBridge {

    /**
     * Set once by the constructor; supplies the activity, the JavaScript evaluation used for
     * download feedback, and the listener passed to downloads.
     */
    private HomeView view;

    public JsBridge(HomeView view) {
        this.view = view;
    }

    /**
     * Package-private and not annotated, so page script cannot call it; downloadFile reaches it
     * only after its checks. The task is built with the view and started at once.
     */
    final void startDownload(String url, String url_name, String filepath ) {
        DownloadHelper.startDownload(url, url_name, filepath, view).start();

    }


    /**
     * 设置存储数据
     *
     */
    @JavascriptInterface
    public void setLocalValue(String key, String value){

        // Values go to the 'SP' preferences file, which is separate from the 'cookie' file AppInfo
        // reads. An existing key is overwritten, and commit blocks the bridge thread until the
        // write finishes.
        SharedPreferences sharedPreferences = MyApplication.getAppContext().getSharedPreferences("SP", Context.MODE_PRIVATE);
        //把存的值交给编辑器
        SharedPreferences.Editor editor = sharedPreferences.edit();
        //放置一个值
        editor.putString(key,value);
        //保存退出
        editor.commit();
    }
    /**
     * 获取存储数据
     *
     */
    @JavascriptInterface
    public String getLocalValue(String key){
        // A missing key returns an empty string, so the page cannot tell an unset key from one
        // stored as ''.
        SharedPreferences sharedPreferences = MyApplication.getAppContext().getSharedPreferences("SP", Context.MODE_PRIVATE);
        //取值

        return sharedPreferences.getString(key, "");
    }

    /**
     * 判断当前网络是否是WiFi状态
     *
     * @return 是 or 否：当前网络是否是WiFi状态
     */
    @JavascriptInterface
    public boolean isWifi() {
        // Checks connectivity through the view's activity, so it needs a view that currently has
        // an activity.
        return NetworkUtil.isWifiConnected(view.getActivity());
    }

    /**
     * 是否已安装QQ； 返回： true or false
     */
    @JavascriptInterface
    public boolean isQQInstalled() {
        if (TextUtils.isEmpty(MyApplication.getInstance().getWxAppId())) {

            return false;
        }
        String appID = "YOUR_QQ_APP_ID";
        return Tencent.createInstance(appID, MyApplication.getAppContext()).isQQInstalled(MyApplication.getAppContext());
    }

    /**
     * 是否已安装微信；返回： true or false
     */
    @JavascriptInterface
    public boolean isWXAppInstalled() {
        // wxApi is registered in MyApplication.onCreate with this same id; when the id is empty,
        // the method returns false before querying the API.
        if (TextUtils.isEmpty(MyApplication.getInstance().getWxAppId())) {

            return false;
        }
        return MyApplication.wxApi.isWXAppInstalled();
    }

    /**
     * 判断当前设备是否为模拟器
     *
     * @return 不是模拟器 : false
     */
    @JavascriptInterface
    public boolean isEmulator() {
        return ChannelManager.requestChannel();
    }

    /**
     * 获取模拟器信息
     */
    @JavascriptInterface
    public String getEmulatorInfo() {
        return ChannelManager.getChannel();
    }

    /**
     * 获取渠道的GameId
     */
    @JavascriptInterface
    public String getChanelGameId() {
        // Returns the fixed game-id segment from MyApplication, the same value placed in the user
        // agent.
        return MyApplication.getInstance().getChanelGameId();
    }

    /**
     * 获取渠道参数（统计使用）
     */
    @JavascriptInterface
    public String getChanelPay() {
        // Returns the channel from ChannelUtil, or an empty string if reading it threw.
        return MyApplication.getInstance().getChanelPay();
    }

    /**
     * 获取请求返回文件的长度
     *
     * @param url url
     * @return 文件长度
     */
    @JavascriptInterface
    public long getUrlContentLength(String url) {
        // A HEAD request fetches only the headers. The platform reports -1 when Content-Length is
        // missing, and the catch also returns -1 on IOException, so callers cannot tell the two
        // cases apart. From API 24 the long form is used, so sizes above the int range are not
        // lost.
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            httpURLConnection.setRequestMethod("HEAD");

            long contentLengthLong;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentLengthLong = httpURLConnection.getContentLengthLong();
            } else {
                contentLengthLong = httpURLConnection.getContentLength();
            }

            httpURLConnection.disconnect();

            return contentLengthLong;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * 在浏览器中打开URL
     *
     * @param url 链接
     */
    @JavascriptInterface
    public void openByBrowser(String url) {
        // Starts the view intent only when MainActivity has a current activity; otherwise nothing
        // happens. A URL no app can handle throws, and the catch only logs it.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        try {
            if (MainActivity.getActivity() != null) {
                MainActivity.getActivity().startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 安装应用
     *
     * @param filePath 文件路径
     */
    @JavascriptInterface
    public void installApk(String filePath) {
        try {
            // The page passes a name or path that DownloadHelper resolves first. If the install
            // throws, it is attempted once more with the same path, and a second failure is only
            // logged.
            String filePathTemp = DownloadHelper.getDownloadPath(filePath);
            try {
                DeviceUtil.installApk(view.getActivity(), filePathTemp);
            } catch (Exception e) {
                DeviceUtil.installApk(view.getActivity(), filePathTemp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * H5调APP下载的方法
     *
     * @param url          下载url
     * @param url_name     下载文件名称
     * @param filepath     下载文件路径
     * @param size         流量提示阈值（MB），文件大于该值且不在WiFi下时提示用户
     */
    @JavascriptInterface
    public void downloadFile(final String url, final String url_name, final String filepath, final int size) {

        // The HEAD request runs here, on the bridge thread, before either check. Example:
        // 52,428,800 bytes / 1024 / 1024 gives 50.0 MB. A length of -1 becomes about -0.000001 MB,
        // which skips the mobile-data prompt unless size is negative.
        final Activity activity = view.getActivity();

        double urlContentLength = getUrlContentLength(url);
        final double actualNetFlow = ((urlContentLength / 1024) / 1024);
        //当前存储空间不足,保证存储空间最小为1M
        if ((DeviceUtil.getFreeSpaceMb() - 1) < actualNetFlow) {
            //用于显示下载失败
            view.evaluate("javascript:downloadProgress('" + url_name + "',-1)");
            // Reached when free megabytes minus a 1 MB reserve is below the file size: 40 MB free
            // with a 50 MB file gives 39 < 50. The page has already received progress -1, and the
            // dialog is posted to the UI thread.
            if (activity != null) {
                try {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            KukuDialog.DialogBuilder build = new KukuDialog.DialogBuilder(activity);
                            build.setTitle("无法下载游戏").setMessage("系统存储空间不足。清除缓存、删除不必要的文件或卸载不常用的应用可以释放大量空间。")
                                    .setPositiveButton("好", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    })
                                    .getDialog().show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Returns without downloading in the low-storage case, even when the activity is null
            // and no dialog appears.
            return;
        }

        // The prompt appears only when all three hold: the file exceeds size MB, there is no WiFi,
        // and no always-allow choice is saved. With size 20, a 50 MB file on mobile data prompts;
        // on WiFi it starts directly.
        if (size < actualNetFlow && !isWifi() && !PrefsStore.getInstance(view.getActivity()).isDownloadAllowed()) {
            //提示用户流量
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        KukuDialog.DialogBuilder build = new KukuDialog.DialogBuilder(activity);
                        // The cast truncates the amount shown, so 49.9 MB appears as 49MB.
                        build.setTitle("使用移动数据网络安装").setMessage("当前使用移动数据网络，立即安装将消耗" + (int) actualNetFlow + "MB数据流量。")
                                .setNegativeButton("仅一次", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Starts this one download and reports the choice but
                                        // stores nothing, so the next large download on mobile
                                        // data prompts again.
                                        dialog.cancel();
                                        startDownload(url, url_name, filepath);
                                        StatisticsUtil.sendClickOnce(view);
                                    }
                                })
                                .setPositiveButton("始终允许", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Saves the flag before starting, so later calls skip the
                                        // prompt through isDownloadAllowed.
                                        PrefsStore.getInstance(view.getActivity()).setDownloadAllowed(true);
                                        dialog.cancel();
                                        startDownload(url, url_name, filepath);
                                        StatisticsUtil.sendClickAlways(view);
                                    }
                                })
                                .getDialog().show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            startDownload(url, url_name, filepath);
        }

    }

    /**
     * 暂停下载
     *
     * @param url 下载url
     * @param filename 文件名
     */
    @JavascriptInterface
    public void pauseDownloadTask(String url, String filename) {
        try {
            // Builds a task from the url and filename with a null third argument and pauses it;
            // any failure is only logged.
            DownloadHelper.createDownloadTask(url, filename, null).pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取包名
     */
    @JavascriptInterface
    public String getPakageName() {
        // Returns null when the package lookup fails.
        return AppInfo.getPackageName();
    }

    /**
     * 获取应用版本号
     */
    @JavascriptInterface
    public int appVersion(){
        // Returns the numeric versionCode, not the version name, and 0 when the lookup fails.
        return AppInfo.getVersionCode();
    }
    /**
     * 获取应用名称
     */
    @JavascriptInterface
    public String getAppName(){
        // Returns the URL-encoded label, or null on failure.
        return AppInfo.getAppName();
    }
    /**
     * 判断app是否安装
     *
     * @param pkgName 包名
     * @return true or false
     */
    @JavascriptInterface
    public boolean haveInstalled(String pkgName){
        // Checks whether the given package is installed, as decided by AppUtils.isInstalled.
        return AppUtils.isInstalled(pkgName);
    }
    /**
     * 打开包名为pkgName的应用
     *
     * @param pkgName 包名
     */
    @JavascriptInterface
    public void openAppByPackageNameV2(String pkgName){
        AppUtils.openApp(pkgName);
    }

    /**
     * 用户变更，未实现
     * */
    @JavascriptInterface
    public void userChange(String userId, String userToken){
            
    }

    /**
     * 客服电话 未实现
     */
    @JavascriptInterface
    public void callCustomerServicePhone(String phoneNum) {
    }

    @JavascriptInterface
    public void closePayWindow() {
    }

    @JavascriptInterface
    public void payOrder(String paramsString) {
    }

    /**
     * 客服 未实现
     */
    @JavascriptInterface
    public void qqCustomerService(String QQ) {
    }

    /**
     * QQ登录 未实现
     */
    @JavascriptInterface
    public void qqLogin() {
    }

    /**
     * 截屏
     */
    @JavascriptInterface
    public void screenShot() {
        // The capture is posted to the UI thread because the bridge thread is not the UI thread. A
        // null activity throws here, outside any try.
        final Activity activity = view.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ScreenshotUtil.saveScreenshot(activity);
            }
        });
    }

    /**
     * WX登录 未实现
     */
    @JavascriptInterface
    public void weixinLogin() {
    }

    /**
     * 获取设备信息
     * */
    @JavascriptInterface
    public String getDeviceInfo(){
        // Returns HashMap.toString text, not JSON, so the page receives the {key=value, ...} form.
        return AppInfo.getDeviceInfoMap();
    }

    /**
     * 上报自定义事件
     */
    @JavascriptInterface
    public void setEvent(String actionName) {
        // Forwards the event name unchanged to the tracking SDK.
        Tracking.setEvent(actionName);
    }

    @JavascriptInterface
    public void setOrder(String transactionid, String itemName, String amount) {
        
        // Float.parseFloat turns '12.50' into 12.5f. A non-numeric amount throws
        // NumberFormatException before anything is recorded.
        float tempAmount = Float.parseFloat(amount);

        Tracking.setOrder(transactionid, itemName, tempAmount);
    }

    @JavascriptInterface
    public void setPayment(String transactionid, String itemName, String amount, String paytype) {

        float tempAmount = Float.parseFloat(amount);

        // The order of paytype and amount differs from this method's own parameter order.
        Tracking.setPayment(transactionid, itemName, paytype, tempAmount);

        // For channels starting with 'tt', the purchase is also reported with the amount cast to
        // int, so 12.99 is sent as 12. An empty channel fails startsWith, so that report is
        // skipped.
        if (MyApplication.getInstance().getChanelPay().startsWith("tt")) {
            EventUtils.setPurchase(null, null, null, 1, null, null, true,(int)tempAmount);

        }
    }

    @JavascriptInterface
    public void setRegisterWithAccountID(String accountid) {
        Tracking.setRegisterWithAccountID(accountid);

        if (MyApplication.getInstance().getChanelPay().startsWith("tt")) {
            // For 'tt' channels, registration is also reported with the method fixed as 'weixin'.
            EventUtils.setRegister("weixin", true);

        }
    }

    @JavascriptInterface
    public void setLoginSuccessBusiness(String accountid) {
        Tracking.setLoginSuccessBusiness(accountid);

        if (MyApplication.getInstance().getChanelPay().startsWith("tt")) {
            EventUtils.setLogin("weixin", true);

        }
        // The user id is stored only after both tracking calls have returned.
        UserUtil.setUserId(accountid);
    }

    /**
     * 获取剩余可用存储空间（M）
     */
    @JavascriptInterface
    public String getAvailableSize(){
        // Free space in megabytes, as decimal text.
        return String.valueOf(DeviceUtil.getFreeSpaceMb());
    }
}
