/*
 * Hosts the Cordova web view that loads the launch URL and wires native features around it.
 * onCreate loads the page and then builds a MainController with a GenseeController. It also sets
 * MobclickAgent session options and registers two broadcast receivers. One receiver runs a named
 * JavaScript function in the web view, and the other sets a flag that routes volume keys through
 * PhoneUtils. onDestroy leaves the live session and unregisters the receivers, while
 * onActivityResult restarts APK setup after an install request returns.
 */
package com.zxy.studentapp;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.umeng.analytics.MobclickAgent;
import com.alritec.commonlib.RequestCodeConstants;
import com.alritec.commonlib.utils.ApkDownloader;
import com.alritec.commonlib.utils.BroadcastReciverManager;
import com.alritec.commonlib.utils.FileEncryptUtils;
import com.alritec.commonlib.utils.PhoneUtils;
import com.zxy.studentapp.business.live.controller.GenseeController;
import com.zxy.studentapp.business.main.controller.MainController;
import com.zxy.studentapp.business.qnrtc.imlp.ResizeContentViewListener;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity {
    /**
     * Set once in initController and then read by getMainController and onDestroy, so it is
     * non-null once onCreate has run.
     */
    MainController mainController;
    /**
     * Written only by the "com.qnrtc.publish" receiver; it starts false and keeps the last
     * broadcast value.
     */
    private boolean isQnPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Bundle extras = getIntent().getExtras();
            // A true "cdvStartInBackground" extra sends the task to the back, but the page still
            // loads below.
            if (extras != null && extras.getBoolean("cdvStartInBackground", false)) {
                moveTaskToBack(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // In finally, so loading and controller setup still happen if reading the extras
            // throws.
            loadUrl(launchUrl);
            initController();
            ResizeContentViewListener.getInstance(this).init();
        }
    }
    private void initController() {
        mainController = new MainController(this);
        mainController.setGenseeController(new GenseeController(this));
        MobclickAgent.setSessionContinueMillis(1000);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_DUM_NORMAL);

        // Builds a javascript: URL from the two extras, e.g. func "onPay" and msg {"ok":1} give
        // javascript:window.onPay({"ok":1}); msg is inserted unquoted, so it must already be a
        // JavaScript expression.
        BroadcastReciverManager.getInstance().register("com.js.callback", this, (context, intent) -> {
            String msg = intent.getStringExtra("js_msg");
            String func = intent.getStringExtra("js_func");
            appView.loadUrl("javascript:window." + func + "(" + msg + ")");
        });
        BroadcastReciverManager.getInstance().register("com.qnrtc.publish", this, (context, intent) -> isQnPlayer = intent.getBooleanExtra("qnrtc", false));
        PhoneUtils.getRootStatus(this);
        PhoneUtils.immersive(this);
        FileEncryptUtils.encryptThread(this);


    }
    public MainController getMainController() {
        return mainController;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves the live session through the controller before all receivers registered for this
        // activity are dropped.
        mainController.leaveLive(null);
        BroadcastReciverManager.getInstance().unregisterAll(this);
    }

    @Override
	protected void onResume() {
		super.onResume();
        MobclickAgent.onResume(this);
    }

	@Override
	protected void onPause() {
		super.onPause();
        MobclickAgent.onPause(this);
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        // Volume handling goes to PhoneUtils only while the flag is set; the event reaches super
        // either way.
        if(isQnPlayer) {
            PhoneUtils.keyVolumeOption(this,keyCode);
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /**
         * 如果安装过来，则会回调此方法
         */
        if (requestCode == RequestCodeConstants.INSTALL_CODE) {
            // Runs whenever the install request returns, whatever the resultCode.
            ApkDownloader.getInstance().startSetup(this);
        }
    }
}
