/*
 * Holds a single flag that leaveLive sets and isLeft reports; nothing resets it. The constructor
 * ignores its activity, and leaveLive reports success to JS when it is given a callback.
 */
package com.zxy.studentapp.business.live.controller;

import android.app.Activity;

import org.apache.cordova.CallbackContext;

/**
 * 直播控制器（没有直播 SDK，只记录是否已离开直播）
 */
public class GenseeController {
    private boolean left;

    public GenseeController(Activity activity) {
    }

    public boolean isLeft() {
        return left;
    }

    public void leaveLive(CallbackContext callbackContext) {
        left = true;
        if (callbackContext != null) {
            callbackContext.success();
        }
    }
}
