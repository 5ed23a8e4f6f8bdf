/*
 * Mutable statics shared across the app. The token and backend URL start empty, and the five
 * colours start at defaults that views such as TitleView read when they are built.
 */
package com.zxy.studentapp.common.constants;

import android.graphics.Color;

/**
 * 全局变量：登录 token、后台地址与主题颜色（transColor 设置）
 */
public class GlobalConstants {
    public static String token = "";
    public static String backendUrl = "";

    public static int DEFAULT_BG_COLOR = Color.WHITE;
    public static int DEFAULT_TEXT_COLOR = Color.BLACK;
    public static int DEFAULT_IMG_COLOR = Color.BLACK;
    public static int DEFAULT_SCANNER_COLOR = 0xff43d2ad;
    public static int DEFAULT_SCANNER_PRE_COLOR = 0xff43d2ad;
}
