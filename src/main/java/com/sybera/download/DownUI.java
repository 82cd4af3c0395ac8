/*
 * Mirrors a download's state in a status-bar notification titled with the file name, and also in
 * the given view when that view is a TextView. showProgress records the file path and notification
 * id, so showSuccess reuses both. showSuccess then tries to open the file with an ACTION_VIEW
 * intent, using the package-archive type for apk and the platform's extension map otherwise. On
 * Android 8 and later, the constructor creates the notification channel before anything is posted.
 */
package com.sybera.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.obnerel.commonsurport.MLog;

import java.io.File;

/*
 * @Description 下载界面: a notification with the progress; success opens the downloaded file
 */
public class DownUI {
    private static final String TAG = DownUI.class.getSimpleName();
    private static final String CHANNEL_ID = "sybera_download";

    private Context mContext;
    // 可为null；是TextView时也显示进度
    private View mView;
    private String mName;
    // 下载文件路径，由进度回调记下
    private String mPathName;
    private int mNotifyID;
    private NotificationManager mNotificationManager;

    public DownUI(Context context, View view, String name) {
        mContext = context;
        mView = view;
        mName = name;
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel that already exists is allowed, so every DownUI can do this. Low
            // importance keeps the repeated progress updates silent.
            mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
        }
    }

    /**
     * percent is negative when the length is unknown: the bar is then indeterminate.
     */
    public void showProgress(int percent, String pathName, int notifyId) {
        mPathName = pathName;
        mNotifyID = notifyId;
        String text = percent < 0 ? "正在下载..." : "已下载" + percent + "%";
        // An unknown length (percent -1) gives an indeterminate bar at 0. A value of 45 gives a
        // bar at 45 of 100 with the text 已下载45%. setOngoing stops the user from swiping the
        // notification away while it runs.
        notify(newBuilder(android.R.drawable.stat_sys_download, text).setProgress(100, Math.max(percent, 0), percent < 0).setOngoing(true));
    }

    public void showSuccess() {
        notify(newBuilder(android.R.drawable.stat_sys_download_done, "下载完成"));
        try {
            // Takes the text after the last dot, so /sdcard/a.apk gives apk. With no dot, the
            // whole path is looked up as the extension.
            String ext = mPathName.substring(mPathName.lastIndexOf('.') + 1);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(mPathName)), "apk".equals(ext) ? "application/vnd.android.package-archive"
                    : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            // no path was reported, no app for the file type, or file uris refused (targetSdk >= 24)
            MLog.w(TAG, "", e);
        }
    }

    public void showFailed(String url, String pathName, int notifyId) {
        // Posting under the given id replaces the progress notification with that id with the
        // failure notice.
        mNotifyID = notifyId;
        notify(newBuilder(android.R.drawable.stat_notify_error, "下载失败"));
    }

    private Notification.Builder newBuilder(int icon, String text) {
        if (mView instanceof TextView) {
            ((TextView) mView).setText(text);
        }
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(mContext, CHANNEL_ID) : new Notification.Builder(mContext);
        return builder.setSmallIcon(icon).setContentTitle(mName).setContentText(text);
    }

    private void notify(Notification.Builder builder) {
        // Notifications posted with the same id replace each other, which is how progress, success
        // and failure share one entry.
        mNotificationManager.notify(mNotifyID, builder.build());
    }
}
