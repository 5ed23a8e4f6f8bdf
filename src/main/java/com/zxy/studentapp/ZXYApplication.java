/*
 * Starts the app's SDKs in a fixed order in onCreate. It sets up Umeng (only when an ID is
 * configured), the crash handler, Stetho in debug builds, the X5 web core, LitePal and activity
 * tracking, then TBS settings and Bugly crash reporting. attachBaseContext installs MultiDex
 * before any of this runs. The registered lifecycle callbacks are what getCurrentActivity reads
 * from.
 */
package com.zxy.studentapp;

import android.app.Activity;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.facebook.stetho.Stetho;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.alritec.commonlib.utils.PhoneUtils;
import com.alritec.commonlib.utils.log.CrashHandler;
import com.zxy.gensee.GenseeApplication;
import com.zxy.studentapp.business.ActivitLifecycleImpl;

import java.util.HashMap;

import org.litepal.LitePal;

public class ZXYApplication extends GenseeApplication {
    /**
     * Assigned in initLifeCycle during onCreate, so getCurrentActivity fails with a
     * NullPointerException if called before then.
     */
    private ActivitLifecycleImpl activitLifecycle;

    @Override
    public void onCreate() {
        super.onCreate();
        initUmeng();
        initLogTools();
        initX5Core();
        LitePal.initialize(this);
        initQnrtc();
        initLifeCycle();
        PhoneUtils.closeAndroidPDialog();

        initX5startup();
        CrashReport.initCrashReport(getApplicationContext());

    }

    private void initQnrtc() {
    }

    private void initX5Core() {
        // The callbacks have empty bodies, so the result of X5 loading is not acted on here.
        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                //x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
            }

            @Override
            public void onCoreInitFinished() {
            }
        });
    }


    /**********
     *
     * 初始化友盟
     *
     */
    private void initUmeng() {
        // Umeng logging and init run only when UMENGID is non-empty.
        if (!TextUtils.isEmpty(BuildConfig.UMENGID)) {
            UMConfigure.setLogEnabled(true);
            UMConfigure.init(ZXYApplication.this, BuildConfig.UMENGID, "Umeng",
                    UMConfigure.DEVICE_TYPE_PHONE, "");
        }
    }

    /**********
     * 日志工具和性能抓取工具
     */
    private void initLogTools() {
        CrashHandler.getInstance().init(ZXYApplication.this);
        // Stetho runs only when BUILD_TYPE is exactly "debug".
        if (BuildConfig.BUILD_TYPE.equals("debug")) {
            Stetho.initializeWithDefaults(this);
        }
    }

    private void initX5startup() {
        // Raw HashMap holding the single key "use_speedy_classloader" set to true, passed on to
        // initTbsSettings.
        HashMap map = new HashMap();
        map.put("use_speedy_classloader", true);
        QbSdk.initTbsSettings(map);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so classes in secondary dex files can be loaded before
        // onCreate initializes the SDKs.
        MultiDex.install(base);
    }

    public Activity getCurrentActivity() {
        // Returns whatever activity ActivitLifecycleImpl is tracking.
        return activitLifecycle.getCurrentActivity();
    }

    private void initLifeCycle() {
        activitLifecycle = new ActivitLifecycleImpl();
        registerActivityLifecycleCallbacks(activitLifecycle);
    }
}
