/*
 * Cordova plugin that routes every action to the public VideoControllerImpl method of the same
 * name that takes (CordovaArgs, CallbackContext). It also forwards configuration changes and
 * destroy to that controller. Unlike AndUtilPlugin it has no special-case action, and each
 * controller method receives the callback directly.
 */
package com.cordova.utils;

import android.content.res.Configuration;

import com.zxy.studentapp.business.video.VideoControllerImpl;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;

/**
 * 视频插件：action 名即 VideoControllerImpl 中同名方法
 */
public class VideoPlugin extends BasePlugin {
    private VideoControllerImpl controller;

    @Override
    protected void pluginInitialize() {
        // The controller is given the plugin itself.
        controller = new VideoControllerImpl(this);
    }

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) {
        currentCallbackContext = callbackContext;
        return dispatch(controller, action, new Class<?>[]{CordovaArgs.class, CallbackContext.class}, args, callbackContext);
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
