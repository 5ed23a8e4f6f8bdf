/*
 * Base class for plugins. It keeps the CallbackContext of the latest execute call, sends string
 * results to JS, and offers a reflective dispatcher that routes an action to the target's public
 * method of the same name.
 */
package com.cordova.utils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;

import java.lang.reflect.InvocationTargetException;

/**
 * 插件基类：保存当前 JS 调用的回调，消息发给它或发给指定的回调
 */
public class BasePlugin extends CordovaPlugin {
    /**
     * Each execute overwrites this, so a late reply from an earlier call goes to the most recent
     * callback.
     */
    public CallbackContext currentCallbackContext;

    public void sendMessageToJS(String message) {
        sendMessageToJSBySelfCallback(message, currentCallbackContext);
    }

    public void sendMessageToJSBySelfCallback(String message, CallbackContext callbackContext) {
        if (callbackContext == null) {
            return;
        }
        PluginResult result = new PluginResult(PluginResult.Status.OK, message);
        // keepCallback leaves the JS callback registered, so one call can receive several
        // messages.
        result.setKeepCallback(true);
        callbackContext.sendPluginResult(result);
    }

    /**
     * 运行 target 中与 action 同名、参数类型为 types 的公开方法；没有这个方法时返回 false
     */
    protected boolean dispatch(Object target, String action, Class<?>[] types, Object... args) {
        try {
            // getMethod finds only public methods, including inherited ones, and the parameter
            // types must match exactly.
            target.getClass().getMethod(action, types).invoke(target, args);
            return true;
        } catch (NoSuchMethodException | IllegalAccessException e) {
            return false;
        } catch (InvocationTargetException e) {
            // An exception thrown inside the target method is rethrown unchecked with its cause,
            // not reported as a missing action.
            throw new RuntimeException(e.getCause());
        }
    }
}
