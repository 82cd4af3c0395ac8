/*
 * Holds the fields of an update-check reply and builds them from a JSON string. paraseJsonStr
 * starts from a bean with the field defaults and copies each key with the opt getters. A missing
 * string key therefore becomes an empty string rather than keeping its default. Any parse failure
 * is logged and the bean is still returned, so callers never get null.
 */
package com.obnerel.commonsurport.componet.update;

import android.content.Context;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.componet.jifeng.JiFeng;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateBean {
    public int returncode;
    public int versioncode;

    public String plugUrl = "";
    /**
     * "N" survives only when the string fails to parse as JSON; a parsed reply without
     * "updateinfo" gets the empty string from optString instead.
     */
    public String isUpdate = "N";
    public String updateurl = "";
    public String appupinfo = "";
    public int autoRegister = 1;
    public String splashPicUrl = "";
    public String splashPicUrlListStr = "";
    public boolean bShowWarningDot = false;
    public String madlist = "";
    public boolean bShowBaiduAD = false;

    public int adPercent = 50;

    public String urlSuffix = "";

    public int adlistswitch = 0;

    public String packagename = "";// 包名
    public int ownerswitch = 0;
    public int pointswitch = 0;
    public int vipapp = 0;

    public JiFeng jiFeng;

    public static UpdateBean paraseJsonStr(Context context, String jsonStr) {
        UpdateBean updateBean = new UpdateBean();
        try {
            JSONObject json = new JSONObject(jsonStr);
            updateBean.returncode = json.optInt("returncode");
            updateBean.versioncode = json.optInt("versioncode");
            updateBean.packagename = json.optString("packagename");
            updateBean.ownerswitch = json.optInt("ownerswitch");
            updateBean.pointswitch = json.optInt("pointswitch");
            updateBean.vipapp = json.optInt("vipapp");

            updateBean.plugUrl = json.optString("plugurl");

            updateBean.isUpdate = json.optString("updateinfo");
            updateBean.updateurl = json.optString("updateurl");
            updateBean.appupinfo = json.optString("appupinfo");
            updateBean.bShowWarningDot = json.optBoolean("bShowWarningDot");
            // A missing "regflag" falls back to 1, which matches the field default.
            updateBean.autoRegister = json.optInt("regflag", 1);

            updateBean.splashPicUrl = json.optString("splashurl");
            updateBean.splashPicUrlListStr = json.optString("splashurllist");
            updateBean.urlSuffix = json.optString("langtype");
            updateBean.adlistswitch = json.optInt("adlistswitch");
            updateBean.adPercent = json.optInt("adpercent", 50);

            int baiduADSwitch = json.optInt("baiduadswitch", 0);
            // Only the exact value 1 turns this on; 0, 2 or a missing key all give false.
            updateBean.bShowBaiduAD = baiduADSwitch == 1;

            updateBean.madlist = json.optString("madlist");
            // This runs last, so if the rule parsing throws, every other field is already filled
            // and the exception is caught below.
            updateBean.jiFeng = JiFeng.pareseJson(context, json.optString("pointrule"));

        } catch (JSONException e) {
            MLog.w("UpdateBean", "", e);
        } catch (Exception e) {
            // Reached with default or partly filled fields, for example when the request returned
            // an empty string; the bean is returned either way, though jiFeng may then be null.
            MLog.w("UpdateBean", "", e);
        }

        return updateBean;
    }
}
