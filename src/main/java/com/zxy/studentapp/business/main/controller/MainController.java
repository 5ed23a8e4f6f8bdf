/*
 * Routes page requests for live streaming to the GenseeController passed to the setter. The
 * constructor's activity is not kept.
 */
package com.zxy.studentapp.business.main.controller;

import android.app.Activity;

import com.zxy.studentapp.business.live.controller.GenseeController;

import org.apache.cordova.CallbackContext;

/**
 * 主页面控制器：直播相关的操作交给直播控制器
 */
public class MainController {
    private GenseeController genseeController;

    public MainController(Activity activity) {
    }

    public void setGenseeController(GenseeController genseeController) {
        this.genseeController = genseeController;
    }

    /**
     * setGenseeController must run first, because the field starts null.
     */
    public void leaveLive(CallbackContext callbackContext) {
        genseeController.leaveLive(callbackContext);
    }
}
