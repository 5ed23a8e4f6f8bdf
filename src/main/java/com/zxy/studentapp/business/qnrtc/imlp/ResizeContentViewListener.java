/*
 * Keeps the activity's root content view as tall as the bottom of the window's visible frame, so
 * the view shrinks when the soft keyboard or the navigation bar takes screen space. getInstance
 * reuses one listener per activity, init registers it for global layout passes, and
 * firstResizeForNavigation runs the same check once straight away.
 */
package com.zxy.studentapp.business.qnrtc.imlp;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 内容视图高度跟随可见区域，使内容留在软键盘和导航栏之上
 */
public class ResizeContentViewListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private static ResizeContentViewListener instance;
    private final Activity activity;
    private final View content;
    private int lastHeight;

    private ResizeContentViewListener(Activity activity) {
        this.activity = activity;
        content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    public static ResizeContentViewListener getInstance(Activity activity) {
        // A different activity replaces the held instance, so its content view is looked up again.
        if (instance == null || instance.activity != activity) {
            instance = new ResizeContentViewListener(activity);
        }
        return instance;
    }

    public void init() {
        content.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void firstResizeForNavigation() {
        onGlobalLayout();
    }

    @Override
    public void onGlobalLayout() {
        Rect frame = new Rect();
        content.getWindowVisibleDisplayFrame(frame);
        // 状态栏是透明的，内容从屏幕顶部开始
        if (frame.bottom != lastHeight) {
            lastHeight = frame.bottom;
            content.getLayoutParams().height = lastHeight;
            content.requestLayout();
        }
    }
}
