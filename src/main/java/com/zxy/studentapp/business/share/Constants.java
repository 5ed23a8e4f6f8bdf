/*
 * Holds the last share payload in static fields, so any screen that reads them later sees what
 * packageShareInfo last stored. Each call overwrites all five fields, nulls included.
 */
package com.zxy.studentapp.business.share;

import org.json.JSONObject;

/**
 * 分享信息：打开阅读器前由页面传入
 */
public class Constants {
    public static JSONObject userInfo, effectLeft, effectRight, share, course;

    public static void packageShareInfo(JSONObject userInfo, JSONObject effectLeft, JSONObject effectRight, JSONObject share, JSONObject course) {
        Constants.userInfo = userInfo;
        Constants.effectLeft = effectLeft;
        Constants.effectRight = effectRight;
        Constants.share = share;
        Constants.course = course;
    }
}
