/*
 * Toggles the window's fullscreen flag and sets how the window reacts to the soft keyboard.
 * fullScreen and smallScreen change the window on the calling thread, while inputResize posts its
 * change through runOnUiThread.
 */
package com.alritec.commonlib.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 窗口工具：全屏与软键盘模式
 */
public class WindowManagerUtils {

    public static void fullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void smallScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    // 软键盘弹出时："resize" 压缩窗口，"pan" 平移窗口，其他交给系统
    public static void inputResize(Activity activity, String state) {
        // The literal's equals is called, so a null state never throws; it falls through to
        // ADJUST_UNSPECIFIED like any other unknown value.
        int mode = "resize".equals(state) ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                : "pan".equals(state) ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED;
        // Posting to the UI thread lets callers on worker threads use this method.
        activity.runOnUiThread(() -> activity.getWindow().setSoftInputMode(mode));
    }
}
