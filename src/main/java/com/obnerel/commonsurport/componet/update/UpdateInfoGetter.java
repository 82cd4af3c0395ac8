/*
 * Asks the update server whether a newer build exists and offers it to the user. getUpdateInfo
 * sends a blocking GET through the HttpDoRequest singleton and turns the reply into an UpdateBean.
 * Each checkUpdate overload runs that call on a new thread, tests the reply, and posts any dialog
 * or toast to the main looper. The second overload shows no release notes and can report "no new
 * version" when asked to.
 */
package com.obnerel.commonsurport.componet.update;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obnerel.commonsurport.http.HttpDoRequest;
import com.obnerel.commonsurport.resource.ResUtil;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.PhoneParams;
import com.obnerel.commonsurport.util.UIUtil;

import java.util.HashMap;

public class UpdateInfoGetter {
    /**
     * Blocks on the network, so call it off the main thread. It never returns null, because a
     * failed request yields an empty string that the parser absorbs into a default bean.
     */
    public static UpdateBean getUpdateInfo(String urlHost, String apporid, Context context) {
        HashMap<String, String> plug = new HashMap<String, String>();
        plug.put("appoid", apporid);
        plug.put("packagename", context.getPackageName());
        // The installed version code is sent as a decimal string, for example 12 becomes "12".
        plug.put("versioncode", PhoneParams.getAppSelfVersionCode(context) + "");
        plug.put("updatetype", "1");
        String jsonStr = HttpDoRequest.getInstance(context).doGetRequest(urlHost, plug);

        UpdateBean updateBean = UpdateBean.paraseJsonStr(context, jsonStr);
        return updateBean;
    }

    public static void checkUpdate(final Activity activity, final String appOID) {
        // The Handler is bound to the main looper whatever thread calls this, so posted work
        // always runs on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            public void run() {
                String serverUrl = "http://update.example:8810/update.php";
                final UpdateBean updateBean = UpdateInfoGetter.getUpdateInfo(serverUrl, appOID, activity
                        .getApplicationContext());

                // All four tests must pass: the flag is "Y" in any case, the download URL is not
                // empty, the installed version differs from the server's, and the reply's package
                // matches this app ignoring case. The version test is inequality, so a server
                // version lower than the installed one also shows the dialog. A failed request
                // leaves isUpdate as "N" or empty, so nothing is shown.
                if (updateBean.isUpdate.equalsIgnoreCase("Y") && (!NullUtil.isNull(updateBean.updateurl))
                        && (PhoneParams.getAppSelfVersionCode(activity.getApplicationContext()) != updateBean.versioncode)
                        && (activity.getApplicationContext().getPackageName()
                                .equalsIgnoreCase(updateBean.packagename))) {

                    // The dialog must be created on the UI thread, hence the post instead of a
                    // direct call from the worker thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!NullUtil.isNull(updateBean.appupinfo)) {
                                // optString returns the text "null" for a JSON null, so it is
                                // blanked to keep the dialog from printing that word.
                                if ("null".equals(updateBean.appupinfo)) {
                                    updateBean.appupinfo = "";
                                }
                            }
                            UIUtil.showUpdateDialog(
                                    activity,
                                    ResUtil.getDrawableId(activity.getApplicationContext(), "ic_launcher"),
                                    updateBean.updateurl, updateBean.appupinfo);
                        }
                    });
                }
            }
        }.start();

    }

    /**
     * @param bFailedWarning 是否检查更新失败后时否显示提示
     */
    public static void checkUpdate(final Activity activity, final String appOID, final boolean bFailedWarning) {
        // Same flow as the overload above, but with no release notes and an optional toast when no
        // update is offered.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            public void run() {
                String serverUrl = "http://update.example:8810/update.php";
                final UpdateBean updateBean = UpdateInfoGetter.getUpdateInfo(serverUrl, appOID, activity
                        .getApplicationContext());

                if (updateBean.isUpdate.equalsIgnoreCase("Y") && (!NullUtil.isNull(updateBean.updateurl))
                        && (PhoneParams.getAppSelfVersionCode(activity.getApplicationContext()) != updateBean.versioncode)
                        && (activity.getApplicationContext().getPackageName()
                                .equalsIgnoreCase(updateBean.packagename))) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            UIUtil.showUpdateDialog(
                                    activity,
                                    ResUtil.getDrawableId(activity.getApplicationContext(), "ic_launcher"),
                                    updateBean.updateurl);
                        }
                    });
                } else {
                    // With the flag off, both "no update" and a failed request end silently.
                    if (!bFailedWarning) {
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // This toast also appears when the request itself failed, because that
                            // case fails the same test as "no update".
                            UIUtil.showToast(activity.getApplicationContext(), "没发现新版本！");
                        }
                    });
                }
            }
        }.start();

    }
}
