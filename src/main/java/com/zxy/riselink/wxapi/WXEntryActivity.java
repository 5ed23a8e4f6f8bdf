package com.zxy.riselink.wxapi;

/** 微信登录回调 */
public class WXEntryActivity extends EntryActivity {

}
