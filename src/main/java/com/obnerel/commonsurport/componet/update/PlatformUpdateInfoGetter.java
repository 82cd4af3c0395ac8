/*
 * Fetches the app's platform configuration on a background thread and applies it on the main
 * thread. A non-empty plug_url is saved, the whole bean becomes MyApplication's plug config, and
 * the network host is reset from it.
 */
package com.obnerel.commonsurport.componet.update;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.SPDataUtil;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.util.UiHelper;

/**
 * 从平台取应用配置(plug_url, 积分规则, 广告开关等), 保存到MyApplication并重设网络域名。
 */
public class PlatformUpdateInfoGetter {
    public static void checkUpdate(Activity activity, final String appOid) {
        // The handler is built on the main looper, so the posted Runnable runs on the UI thread
        // whichever thread called checkUpdate.
        final Handler handler = new Handler(Looper.getMainLooper());
        final Context context = activity.getApplicationContext();
        new Thread() {
            public void run() {
                String serverUrl = "http://update.example:8810/update.php";
                final UpdateBean updateBean = UpdateInfoGetter.getUpdateInfo(serverUrl, appOid, context);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a non-empty plug_url replaces the stored one, so an empty reply
                        // keeps the previous value. The cast below requires the application
                        // context to be a MyApplication.
                        if (!NullUtil.isNull(updateBean.plugUrl)) {
                            new SPDataUtil(context).saveStringValue("plug_url", updateBean.plugUrl);
                        }
                        ((MyApplication) context).setPlugConfig(updateBean);
                        UiHelper.setUrlHost(updateBean, context);
                    }
                });
            }
        }.start();
    }
}
