/*
 * Declares the operations a video player bridge offers to a Cordova plugin. Each command takes the
 * Cordova host, the arguments of the JavaScript call and the callback context to answer on. The
 * last three methods are lifecycle hooks: one stores where player events are reported, one tears
 * the player down and one reacts to a device configuration change.
 */
package com.zxy.studentapp.business.video;

import android.content.res.Configuration;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;

/**
 * 视频播放集合
 */
public interface VideoController {
	/**
	 * Receives the video description and is expected to set up the player for it, with later
	 * commands such as play, pause and seekTo acting on that player.
	 */
	void startup(CordovaInterface cordova, CordovaArgs args, CallbackContext callbackContext);
	void hideUi(CordovaInterface cordova, CordovaArgs args, CallbackContext callbackContext);
	void showUi(CordovaInterface cordova, CordovaArgs args, CallbackContext callbackContext);
	void play(CordovaInterface cordova, CordovaArgs args, CallbackContext callbackContext);
	void pause(CordovaInterface cordova, CordovaArgs args, CallbackContext callbackContext);
	void seekTo(CordovaInterface cordova, CordovaArgs args, CallbackContext callbackContext);
	void curTime(CordovaInterface cordova, CordovaArgs args,	CallbackContext callbackContext);
	void duration(CordovaInterface cordova, CordovaArgs args, CallbackContext callbackContext);
	void release(CordovaInterface cordova, CordovaArgs args,	CallbackContext callbackContext);
	void initUi(CordovaInterface cordova, CordovaArgs args,CallbackContext callbackContext);
	void wifiTip(CordovaInterface cordova, CordovaArgs args, CallbackContext callbackContext);
	void startPlay(CordovaInterface cordova, CordovaArgs args,CallbackContext callbackContext);

	/**
	 * Stores the context through which later player events are delivered, so it must be set before
	 * events are expected.
	 */
	void setCallbackContext(CallbackContext callbackContext);//回调执行的函数
	void onDestroy();
	void onConfigurationChanged(Configuration newConfig);
}
