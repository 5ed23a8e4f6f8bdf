package com.cordova.utils;

import android.content.res.Configuration;

import com.zxy.studentapp.business.video.VideoControllerImpl;

import java.lang.reflect.InvocationTargetException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;

/**
 * 视频插件：action 名即 VideoControllerImpl 中同名方法
 */
public class VideoPlugin extends BasePlugin {
    private VideoControllerImpl controller;

    @Override
    protected void pluginInitialize() {
        controller = new VideoControllerImpl(this);
    }

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) {
        currentCallbackContext = callbackContext;
        try {
            VideoControllerImpl.class.getMethod(action, CordovaArgs.class, CallbackContext.class)
                    .invoke(controller, args, callbackContext);
            return true;
        } catch (NoSuchMethodException | IllegalAccessException e) {
            return false;
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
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
