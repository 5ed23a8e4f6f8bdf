/*
 * Converts a hex colour without '#' into a colour int and picks the last path segment out of a
 * URL.
 */
package com.alritec.commonlib.utils;

import android.graphics.Color;

/**
 * 字符串工具
 */
public class StringUtils {

    // 不带 # 的十六进制颜色（RRGGBB 或 AARRGGBB）转颜色值
    public static int colorNumTrans(String hex) {
        // Color.parseColor throws IllegalArgumentException for a length or digit it can't parse,
        // for example "12345".
        return Color.parseColor("#" + hex);
    }

    // URL 末尾的文件名（最后一个 / 之后，去掉参数）
    public static String getUrlName(String url) {
        String path = url.split("[?#]")[0];
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
