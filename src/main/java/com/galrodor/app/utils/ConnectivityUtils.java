package com.galrodor.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network checks made before remote fetches.
 */
public class ConnectivityUtils {

    /**
     * True when the active network is connected. Needs ACCESS_NETWORK_STATE.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The same test as isConnected, under the name the fragments and adapters use.
     */
    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }
}
