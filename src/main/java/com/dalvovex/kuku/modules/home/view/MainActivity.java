/*
 * Home screen that creates a HomeView as its whole content and enables JavaScript and DOM storage
 * in it. It then adds the app's agent to the WebView user agent, registers a JsBridge under
 * JS_BRIDGE_NAME and runs the channel setup. Only after all of that does it load the home page, so
 * the page can use the bridge from its first script.
 */
package com.dalvovex.kuku.modules.home.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.dalvovex.kuku.AppInfo;
import com.dalvovex.kuku.JsBridge;
import com.dalvovex.kuku.util.AppMetaData;
import com.dalvovex.kuku.util.ChannelManager;

/**
 * 首页，加载H5游戏中心页面并注册Js接口。
 */
public class MainActivity extends Activity {

    /** 页面中Js接口的名称 */
    public static final String JS_BRIDGE_NAME = "JsBridge";

    /**
     * Static reference to the most recently created instance, so code without a context of its own
     * can reach an activity.
     */
    private static Activity activity;

    public static Activity getActivity() {
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so anything reached from the steps below can already use getActivity.
        activity = this;

        HomeView homeView = new HomeView(this);
        setContentView(homeView);

        WebSettings settings = homeView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The app's agent is appended after a space to the default string instead of replacing it.
        settings.setUserAgentString(settings.getUserAgentString() + " " + AppInfo.getUserAgent());
        // A plain WebViewClient keeps the links the page follows inside this view.
        homeView.setWebViewClient(new WebViewClient());
        // The page reaches the bridge object under this name, so changing JS_BRIDGE_NAME breaks
        // the page's calls.
        homeView.addJavascriptInterface(new JsBridge(homeView) {}, JS_BRIDGE_NAME);

        //渠道（模拟器信息）初始化
        ChannelManager.init();

        // The start URL comes from the app's meta-data key home_url.
        homeView.loadUrl(AppMetaData.getMetaData("home_url"));
    }
}
