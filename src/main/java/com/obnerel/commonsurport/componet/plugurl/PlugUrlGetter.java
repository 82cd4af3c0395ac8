/*
 * Returns the plug_url saved from platform configuration, or the caller's default host when none
 * has been stored.
 */
package com.obnerel.commonsurport.componet.plugurl;

import android.content.Context;

import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.SPDataUtil;

public class PlugUrlGetter {
    /** 平台配置下发的plug_url, 没有时用默认域名 */
    public static String getPlugUrl(Context context, String defaultHost) {
        String plugUrl = new SPDataUtil(context).getStringValue("plug_url");
        return NullUtil.isNull(plugUrl) ? defaultHost : plugUrl;
    }
}
