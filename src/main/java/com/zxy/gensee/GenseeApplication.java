package com.zxy.gensee;

import android.app.Application;

/**
 * 应用基类
 */
public class GenseeApplication extends Application {
}
