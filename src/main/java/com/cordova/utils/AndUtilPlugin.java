/*
 * Cordova plugin that forwards JS calls and activity events to one AndroidUtilsController created
 * in pluginInitialize. execute saves the callback and sends the WEB_URL action straight to webUrl
 * together with the CallbackContext. Every other action goes by reflection to the controller's
 * public method of the same name, taking only CordovaArgs. An unknown action makes execute return
 * false.
 */
package com.cordova.utils;

import android.content.Intent;
import android.content.res.Configuration;

import com.zxy.studentapp.business.utils.AndroidUtilsController;
import com.zxy.studentapp.common.constants.StatusConstants;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;

/**
 * 原生工具插件：action 名即 AndroidUtilsController 中同名方法
 */
public class AndUtilPlugin extends BasePlugin {
    private AndroidUtilsController controller;

    @Override
    protected void pluginInitialize() {
        controller = new AndroidUtilsController(cordova, this);
    }

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) {
        // Saved first, so controller methods that answer through sendMessageToJS reply to this
        // call.
        currentCallbackContext = callbackContext;
        if (StatusConstants.WEB_URL.equals(action)) {
            controller.webUrl(args, callbackContext);
            return true;
        }
        // Methods reached this way get only the args; any reply goes through
        // currentCallbackContext.
        return dispatch(controller, action, new Class<?>[]{CordovaArgs.class}, args);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        controller.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        controller.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        controller.onDestroy();
    }
}
