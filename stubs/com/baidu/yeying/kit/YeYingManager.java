// Stand-in for the Baidu YeYing customer-service SDK: keeps what it is given, show opens nothing.
package com.baidu.yeying.kit;

import android.app.Activity;

public class YeYingManager {
    private static final YeYingManager INSTANCE = new YeYingManager();
    public String token, domain, title, titleColor, page;
    public int backIcon;
    public Activity shownIn;

    public static YeYingManager sharedYYSDK() {
        return INSTANCE;
    }

    public void initWithToken(String token, String domain) {
        this.token = token;
        this.domain = domain;
    }

    public void configTitleBar(String title, String titleColor, int backIcon) {
        this.title = title;
        this.titleColor = titleColor;
        this.backIcon = backIcon;
    }

    public void show(Activity activity, String page) {
        shownIn = activity;
        this.page = page;
    }
}
