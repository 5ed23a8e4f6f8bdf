/*
 * Shows one download's progress in a single system notification with a custom layout, posted under
 * the id given to the constructor. startProgress must run first, because it creates the
 * notification and the RemoteViews that updateProgress, finished, error and updateLogo later
 * change; calling them earlier hits null fields. Each of those methods edits the shared
 * RemoteViews, reattaches it and posts again under the same id, so the notification already shown
 * is replaced rather than a second one added.
 */
package com.alritec.commonlib.view;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.alritec.commonlib.R;

public class DownloadNotifacation {
    private final Activity context;
    private final NotificationManager notificationManager;
    private RemoteViews remoteViews;
    private Notification notification;
    private int notiId;

    public DownloadNotifacation(Activity context, int notiId) {
        this.context = context;
        this.notiId = notiId;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void startProgress() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext());
        // The title is left empty because the visible content comes from the custom layout
        // attached below.
        builder.setContentTitle("");
        builder.setSmallIcon(R.mipmap.donwload_icon);
        notification = builder.build();
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.download_noti_layout);
        notification.contentView = remoteViews;
        notificationManager.notify(notiId, notification);
    }

    public void updateProgress(int progress) {
        remoteViews.setViewVisibility(R.id.download_progress_view, View.VISIBLE);
        remoteViews.setTextViewText(R.id.download_tv, progress + "%");
        // The maximum is fixed at 100, so a progress of 45 fills 45% of the bar and shows "45%";
        // false keeps the bar determinate.
        remoteViews.setProgressBar(R.id.download_progress_view, 100, progress, false);
        notification.contentView = remoteViews;
        notificationManager.notify(notiId, notification);
    }

    public void finished() {
        remoteViews.setTextViewText(R.id.download_tv, "下载成功");
        remoteViews.setProgressBar(R.id.download_progress_view, 100, 100, false);
        notification.contentView = remoteViews;
        notificationManager.notify(notiId, notification);
    }

    public void error() {
        remoteViews.setTextViewText(R.id.download_tv, "下载失败");
        // INVISIBLE hides the bar but keeps its space, so the failure text does not shift.
        remoteViews.setViewVisibility(R.id.download_progress_view, View.INVISIBLE);
        notification.contentView = remoteViews;
        notificationManager.notify(notiId, notification);
    }

    public void updateLogo(Bitmap bitmap){
        // A null bitmap leaves the logo as it was and does not post the notification again.
        if (bitmap == null) return;
        remoteViews.setImageViewBitmap(R.id.download_logo,bitmap);
        notification.contentView = remoteViews;
        notificationManager.notify(notiId, notification);
    }
}
