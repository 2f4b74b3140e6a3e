/*
 * Holds the channel in a static field: init() asks ContextActionHelper for the value, and the
 * callback stores the result. getChannel() returns null until that callback has run.
 */
package com.dalvovex.kuku.util;

import com.dalvovex.kuku.MyApplication;
import com.dalvovex.kuku.shell.ContextActionHelper;
import com.dalvovex.kuku.shell.ResultCallback;

/**
 * 渠道号管理器
 */
public class ChannelManager {

    private static String channel;

    public static String getChannel() {
        return channel;
    }

    public static void setChannel(String channel) {
        ChannelManager.channel = channel;
    }

    public static void init(){
        requestChannel();
    }

    /**
     * 请求渠道号，结果通过回调保存
     */
    public static boolean requestChannel() {
        // The boolean returned is whatever ContextActionHelper.request reports; the channel itself
        // arrives only through onResult.
        return ContextActionHelper.request(MyApplication.getInstance(), new ResultCallback() {
            @Override
            public void onResult(String data) {
                ChannelManager.setChannel(data);
            }
        });
    }

}
