/*
 * Reads and writes key-value data in one private SharedPreferences file opened by name, so a value
 * written through one instance is seen by all instances.
 */
package com.obnerel.commonsurport.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPDataUtil {
    private final static String SP_NAME = "yjr_sp_data";

    private SharedPreferences mSharedPreferences;

    public SPDataUtil(Context context) {
        mSharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public String getStringValue(String key) {
        // A missing key reads as an empty string, which callers test with NullUtil.isNull.
        return mSharedPreferences.getString(key, "");
    }

    public String getStringValue(String key, String def) {
        return mSharedPreferences.getString(key, def);
    }

    public int getIntValue(String key, int def) {
        return mSharedPreferences.getInt(key, def);
    }

    public boolean getBooleanValue(String key) {
        return mSharedPreferences.getBoolean(key, false);
    }

    public void saveStringValue(String key, String value) {
        // commit writes synchronously before returning, so a read right after it, or a process
        // exit, sees the value.
        mSharedPreferences.edit().putString(key, value).commit();
    }

    public void saveBooleanValue(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).commit();
    }

    public void saveIntValue(String key, int value) {
        mSharedPreferences.edit().putInt(key, value).commit();
    }
}
