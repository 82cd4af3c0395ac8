package com.obnerel.commonsurport.componet.postreport.util;

import android.app.Activity;

import com.obnerel.commonsurport.MLog;

/**
 * Analytics stand-in: the analytics service is not reachable here, so page visits are only logged.
 */
public class YJRAnalysis {
    private final static String TAG = YJRAnalysis.class.getSimpleName();

    private static long mBeginTime;

    public static void onResume_addActBegin() {
        mBeginTime = System.currentTimeMillis();
        MLog.d(TAG, "onResume_addActBegin()");
    }

    public static void onPause_addActEnd(Activity activity) {
        MLog.d(TAG, "onPause_addActEnd() " + activity.getClass().getSimpleName() + " "
                + (System.currentTimeMillis() - mBeginTime) + "ms");
    }
}
