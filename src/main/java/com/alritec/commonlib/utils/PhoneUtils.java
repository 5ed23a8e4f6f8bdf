/*
 * Static helpers that Activities call directly. They cover the app's download directory and its
 * size, external storage space, runtime permissions, a root check that only logs, status bar and
 * window styling, and volume keys mapped to the call stream. The methods share no state.
 * getDownloadPath is the base directory used by getDownloadFileSize, ApkDownloader and
 * FileEncryptUtils.
 */
package com.alritec.commonlib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 手机相关工具：存储、权限、状态栏、音量
 */
public class PhoneUtils {

    public static String getDownloadPath(Context context) {
        // This is the Downloads folder under the app's own external files directory. mkdirs
        // creates it on first use and does nothing once it exists.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Adds up the lengths of top-level entries only. Subdirectories are not walked.
     */
    public static long getDownloadFileSize(Context context) {
        long size = 0;
        File[] files = new File(getDownloadPath(context)).listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.length();
            }
        }
        return size;
    }

    public static long getSDUsefulSize(Context context) {
        // Measures the primary external storage volume, not just the app's directory.
        return sdStat().getAvailableBytes();
    }

    public static long getSDUsedSize(Context context) {
        StatFs stat = sdStat();
        // Used space is total minus available; 64 GB total with 20 GB available gives 44 GB.
        return stat.getTotalBytes() - stat.getAvailableBytes();
    }

    private static StatFs sdStat() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath());
    }

    /**
     * Returns true only when all three permissions are already granted. Otherwise it requests the
     * missing ones and returns false; the user's answer arrives in onRequestPermissionsResult with
     * requestCode.
     */
    public static boolean checkPermission(Activity activity, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String p : new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (!missing.isEmpty()) {
            // Only the missing permissions are requested, so granted ones are not asked for again.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
        return missing.isEmpty();
    }

    // 检查 su 文件判断是否 root
    public static void getRootStatus(Activity activity) {
        // Only writes a warning for each su binary found. The method returns nothing and changes
        // no state.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/su/bin/"}) {
            if (new File(dir + "su").exists()) {
                Log.w("PhoneUtils", "rooted: " + dir + "su");
            }
        }
    }

    // 沉浸式：透明状态栏
    public static void immersive(Activity activity) {
        Window window = activity.getWindow();
        // setStatusBarColor takes effect only with the translucent flag cleared and the
        // bar-background flag set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // Adding the flags with OR keeps the existing visibility bits while letting content lay
        // out under the status bar.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    // 音量键调节通话音量
    public static void keyVolumeOption(Activity activity, int keyCode) {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Key codes other than volume up and down are ignored. FLAG_SHOW_UI shows the system
        // volume panel.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            audio.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            audio.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        }
    }

    // 关闭 Android P 的 "Detected problems with API compatibility" 弹窗
    public static void closeAndroidPDialog() {
        // Any reflection failure, such as a missing class or field, is swallowed, so the call then
        // does nothing.
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Object thread = cls.getDeclaredMethod("currentActivityThread").invoke(null);
            Field field = cls.getDeclaredField("mHiddenApiWarningShown");
            field.setAccessible(true);
            field.setBoolean(thread, true);
        } catch (Exception ignored) {
        }
    }

    // 状态栏深色文字：MIUI 用其窗口标志，其他用 SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    public static void setMiuiStatusBarDarkMode(Activity activity, boolean darkmode, String color) {
        Window window = activity.getWindow();
        try {
            // On systems without this class, forName throws and the catch block uses the standard
            // flag instead.
            int flag = Class.forName("android.view.MiuiWindowManager$LayoutParams").getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(null);
            // Passes either flag or 0 as the value, with flag as the mask, so only this one extra
            // flag is set or cleared.
            window.getClass().getMethod("setExtraFlags", int.class, int.class).invoke(window, darkmode ? flag : 0, flag);
        } catch (Exception e) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Sets or clears only LIGHT_STATUS_BAR and keeps every other visibility bit.
            decor.setSystemUiVisibility(darkmode ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
