/*
 * Checks connectivity, downloads an APK on a background thread into the app's download directory
 * while a notification shows progress, then opens the system installer. judgeNetType is the entry
 * point: with no connection it shows a toast, on Wi-Fi it downloads at once, and on any other
 * network it asks first in a dialog. download stores the finished file in the singleton's apkFile
 * field, which startSetup reads, so startSetup needs a completed download before it is called.
 */
package com.alritec.commonlib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.alritec.commonlib.RequestCodeConstants;
import com.alritec.commonlib.view.DownloadNotifacation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * APK 下载器：判断网络（移动网络先询问），下载到下载目录并在通知栏显示进度，完成后调起安装
 */
public class ApkDownloader {
    private static final ApkDownloader instance = new ApkDownloader();
    /**
     * Null until a download finishes. After that it always points to the most recent completed
     * file.
     */
    private File apkFile;

    public static ApkDownloader getInstance() {
        return instance;
    }

    public void judgeNetType(Activity activity, String url, Bitmap icon) {
        if (!NetUtils.isConnected(activity)) {
            Toast.makeText(activity, "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
        } else if (NetUtils.isWifi(activity)) {
            download(activity, url, icon);
        } else {
            new AlertDialog.Builder(activity).setMessage("当前为移动网络，是否继续下载？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("下载", (dialog, which) -> download(activity, url, icon))
                    .show();
        }
    }

    private void download(Activity activity, String url, Bitmap icon) {
        DownloadNotifacation noti = new DownloadNotifacation(activity, 1);
        noti.startProgress();
        noti.updateLogo(icon);
        File file = new File(PhoneUtils.getDownloadPath(activity), StringUtils.getUrlName(url));
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                // getContentLength returns -1 when the server sends no length; the percent then
                // stays 0 for the whole download.
                long total = conn.getContentLength();
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(file);
                byte[] buf = new byte[8192];
                long done = 0;
                int n, last = -1;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    // The product done*100 is a long, so large files don't overflow int. Example:
                    // total 2,000,000 and done 1,000,000 gives 50.
                    final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // Posts to the UI thread only when the whole percent changes. That is at most
                    // about 101 updates, not one for every 8 KB chunk.
                    if (percent != last) {
                        last = percent;
                        activity.runOnUiThread(() -> noti.updateProgress(percent));
                    }
                }
                out.close();
                in.close();
                // Set before the UI callback runs, so startSetup opens this file.
                apkFile = file;
                activity.runOnUiThread(() -> {
                    noti.finished();
                    startSetup(activity);
                });
            } catch (Exception e) {
                // Leaves no partial file behind in the download directory after any failure.
                file.delete();
                activity.runOnUiThread(noti::error);
            }
        }).start();
    }

    // 调起系统安装界面（安装界面返回时 MainActivity 会再次调用）
    public void startSetup(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        // The request code lets the activity's onActivityResult recognise the return from the
        // installer.
        activity.startActivityForResult(intent, RequestCodeConstants.INSTALL_CODE);
    }
}
