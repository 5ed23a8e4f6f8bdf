package com.alritec.commonlib;

/**
 * 请求码
 */
public class RequestCodeConstants {
    // 安装 APK（系统安装界面返回时重新调起）
    public static final int INSTALL_CODE = 0x1200;
}
