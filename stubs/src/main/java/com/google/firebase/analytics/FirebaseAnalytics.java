// Stands in for FirebaseAnalytics: a plain stand-in that logs events.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    public void logEvent(String name, Bundle params) {
        // Only writes to logcat; Firebase uploads the event.
        Log.i("FirebaseAnalytics", name + " " + params);
    }
}
