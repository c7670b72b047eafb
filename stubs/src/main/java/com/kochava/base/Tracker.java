// Plain stand-in for the Kochava Tracker: configure only logs the app GUID; nothing is sent.
package com.kochava.base;

import android.content.Context;
import android.util.Log;

public class Tracker {

    public static void configure(Configuration configuration) {
        if (configuration != null)
            Log.i("Kochava", "Configured for app GUID " + configuration.appGuid);
    }

    public static class Configuration {
        private String appGuid;

        public Configuration(Context context) {
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }
    }
}
