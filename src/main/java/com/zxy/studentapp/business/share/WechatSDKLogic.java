/*
 * Keeps one process-wide WeChat API handle and the Cordova callback that waits on the current
 * WeChat request, so the code that gets the WeChat result can fetch that callback and answer it.
 */
package com.zxy.studentapp.business.share;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zxy.studentapp.BuildConfig;

import org.apache.cordova.CallbackContext;

/** 微信 SDK：持有 IWXAPI 和等待微信结果的 JS 回调 */
public class WechatSDKLogic {
    private static WechatSDKLogic instance;
    private final IWXAPI wxAPI;
    private CallbackContext currentCallbackContext;

    private WechatSDKLogic(Context context) {
        wxAPI = WXAPIFactory.createWXAPI(context, BuildConfig.WECHATID, true);
    }

    public static synchronized WechatSDKLogic getInstance(Context context) {
        if (instance == null) {
            // The singleton is built from the application context so it does not hold an activity.
            // The context passed on later calls is ignored.
            instance = new WechatSDKLogic(context.getApplicationContext());
        }
        return instance;
    }

    public IWXAPI getWxAPI() {
        return wxAPI;
    }

    public CallbackContext getCurrentCallbackContext() {
        return currentCallbackContext;
    }

    public void setCurrentCallbackContext(CallbackContext callbackContext) {
        currentCallbackContext = callbackContext;
    }
}
