/*
 * Plain stand-in for the WeChat SDK's API (sign-in and payment are not rebuilt here).
 */
package com.tencent.mm.opensdk.openapi;

public interface IWXAPI {

    boolean registerApp(String appId);

    /** Whether WeChat (com.tencent.mm) is installed. */
    boolean isWXAppInstalled();
}
