/*
 * WebView for the home page that lets code on any thread run script in the page: evaluate posts a
 * javascript: URL to the UI thread of the activity that owns the view.
 */
package com.dalvovex.kuku.modules.home.view;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

/**
 * 首页的WebView，承载H5游戏中心页面。
 */
public class HomeView extends WebView {

    public HomeView(Context context) {
        super(context);
    }

    /**
     * 创建该View的Activity
     */
    public Activity getActivity() {
        // The cast holds only when the view was built with an Activity context, as MainActivity
        // does; any other context throws ClassCastException here.
        return (Activity) getContext();
    }

    /**
     * 在UI线程中执行页面的js，可从下载等子线程调用
     */
    public void evaluate(final String js) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // js must be a whole javascript: URL, such as
                // javascript:downloadProgress('game',42), because it is loaded as a URL.
                loadUrl(js);
            }
        });
    }
}
