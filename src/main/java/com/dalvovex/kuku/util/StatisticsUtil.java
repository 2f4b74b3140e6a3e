/*
 * Fires page-side statistics events by evaluating a JavaScript function in the HomeView with a
 * fixed event name and the stored user id. Failures are printed and ignored.
 */
package com.dalvovex.kuku.util;

import com.dalvovex.kuku.modules.home.view.HomeView;

public class StatisticsUtil {
    public static void sendClickOnce(HomeView homeView){
        try {
            // The user id is inserted without quotes, so the script receives it as a JavaScript
            // expression.
            homeView.evaluate("javascript:baiduStatisticsForAndroid('an_wd_click_only','click',"+UserUtil.getUserId()+")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void sendClickAlways(HomeView homeView){
        try {
            homeView.evaluate("javascript:baiduStatisticsForAndroid('an_wd_click_always','click',"+UserUtil.getUserId()+")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
