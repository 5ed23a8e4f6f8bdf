package com.zxy.studentapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zxy.shiseido";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 10005;
  public static final String VERSION_NAME = "1.0.5";
  public static final boolean LOG_SWITCH = false;
  public static final String UMENGID = "";
  public static final String WECHATID = "YOUR_WECHAT_APP_ID";
  public static final String WEIBOID = "YOUR_WEIBO_APP_KEY";
  public static final String FACEID = "";
}
