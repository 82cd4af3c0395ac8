/*
 * Singleton that reports whether the device currently has a connected network, as seen by
 * ConnectivityManager.
 */
package com.obnerel.commonsurport.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectChecker {
    private static ConnectChecker instance = new ConnectChecker();

    private ConnectChecker() {
    }

    public static ConnectChecker getInstance() {
        return instance;
    }

    @SuppressWarnings("deprecation")
    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // When there is no active network, info is null and the result is false.
        return info != null && info.isConnected();
    }
}
