// Plain stand-in for Crashlytics: the kit object for Fabric; logs and exceptions go to android.util.Log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public Crashlytics() {
    }

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "Non-fatal exception", throwable);
    }
}
