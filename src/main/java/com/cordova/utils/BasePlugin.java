package com.cordova.utils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;

/**
 * 插件基类：保存当前 JS 调用的回调，消息发给它或发给指定的回调
 */
public class BasePlugin extends CordovaPlugin {
    public CallbackContext currentCallbackContext;

    public void sendMessageToJS(String message) {
        sendMessageToJSBySelfCallback(message, currentCallbackContext);
    }

    public void sendMessageToJSBySelfCallback(String message, CallbackContext callbackContext) {
        if (callbackContext == null) {
            return;
        }
        PluginResult result = new PluginResult(PluginResult.Status.OK, message);
        result.setKeepCallback(true);
        callbackContext.sendPluginResult(result);
    }
}
