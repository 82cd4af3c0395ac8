/*
 * Shows a short toast, an exit confirmation that finishes the activity, and a new-version dialog
 * whose confirm button starts an APK download through DownLoadMng.
 */
package com.obnerel.commonsurport.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.sybera.download.DownLoadMng;

public class UIUtil {
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showFinishDialog(final Activity activity, int iconResId) {
        // Cancel passes a null listener, so it only dismisses the dialog.
        new AlertDialog.Builder(activity).setTitle("提示").setIcon(iconResId).setMessage("确定要退出吗?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                }).setNegativeButton("取消", null).show();
    }

    public static void showUpdateDialog(Activity activity, int iconResId, String url) {
        // An empty info string makes the overload below show its default message.
        showUpdateDialog(activity, iconResId, url, "");
    }

    public static void showUpdateDialog(final Activity activity, int iconResId, final String url, String info) {
        // AlertDialog needs an Activity here, not the application context, in order to show.
        new AlertDialog.Builder(activity).setTitle("发现新版本").setIcon(iconResId)
                .setMessage(NullUtil.isNull(info) ? "有新版本可以更新，是否立即更新?" : info)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The app label is read when the button is clicked and used as the
                        // download's name; the url is passed on as given.
                        String appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager())
                                .toString();
                        DownLoadMng.instance(activity.getApplicationContext())
                                .startDownload(url, ".apk", appName, null);
                    }
                }).setNegativeButton("以后再说", null).show();
    }
}
