package com.zxy.ic2020.wxapi;

/** 微信登录回调 */
public class WXEntryActivity extends EntryActivity {

}
