// Plain stand-in for Appnext tracking: install and engagement tracking are only logged.
package com.appnext.tracking;

import android.content.Context;
import android.util.Log;

public class AppnextTrack {

    public static void track(Context context) {
        Log.i("AppnextTrack", "track");
    }

    public static void postInstall(Context context, String event) {
        Log.i("AppnextTrack", "postInstall: " + event);
    }
}
