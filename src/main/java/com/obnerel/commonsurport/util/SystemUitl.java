/*
 * Keeps the screen from dimming or locking while the activity's window is visible.
 */
package com.obnerel.commonsurport.util;

import android.app.Activity;
import android.view.WindowManager;

public class SystemUitl {
    public static void keepScreenOn(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
