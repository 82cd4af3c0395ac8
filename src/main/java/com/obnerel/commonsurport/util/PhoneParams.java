/*
 * Supplies device details: the app's version code, the model, the OS release, and two ids. Each id
 * is random, generated on first request and stored in SPDataUtil, so later calls return the same
 * value. getStableId holds the class lock while it reads and stores.
 */
package com.obnerel.commonsurport.util;

import android.content.Context;
import android.os.Build;

import com.obnerel.commonsurport.MLog;

import java.util.Locale;
import java.util.Random;

/**
 * Device-id stand-in: the real IMEI and MAC address need privileged APIs, so each is a random id made on first use
 * and kept in SPDataUtil, which stays the same for this install.
 */
public class PhoneParams {
    private final static String TAG = PhoneParams.class.getSimpleName();

    private static Random mRandom = new Random();

    @SuppressWarnings("deprecation")
    public static int getAppSelfVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            MLog.w(TAG, "", e);
            // Returns 0 if the package info cannot be read.
            return 0;
        }
    }

    public static String getIMEI(Context context) {
        // Fifteen characters: two fixed digits, then six and then seven zero-padded random digits.
        // A fresh candidate is built on every call, but it is kept only if no id is stored yet.
        return getStableId(context, "device_imei",
                String.format(Locale.US, "86%06d%07d", mRandom.nextInt(1000000), mRandom.nextInt(10000000)));
    }

    public static String getMacAddress(Context context) {
        // A fixed first byte followed by five random bytes as two-digit hex; Locale.US keeps the
        // digits ASCII.
        return getStableId(context, "device_mac", String.format(Locale.US, "02:%02x:%02x:%02x:%02x:%02x",
                mRandom.nextInt(256), mRandom.nextInt(256), mRandom.nextInt(256), mRandom.nextInt(256),
                mRandom.nextInt(256)));
    }

    public static String getDeviceType(Context context) {
        return String.valueOf(Build.MODEL);
    }

    public static String getPhoneFirmVersion() {
        return String.valueOf(Build.VERSION.RELEASE);
    }

    /**
     * Synchronized so that two concurrent first calls cannot store different ids.
     */
    private static synchronized String getStableId(Context context, String key, String newId) {
        SPDataUtil spDataUtil = new SPDataUtil(context);
        String id = spDataUtil.getStringValue(key);
        if (NullUtil.isNull(id)) {
            id = newId;
            spDataUtil.saveStringValue(key, id);
        }
        return id;
    }
}
