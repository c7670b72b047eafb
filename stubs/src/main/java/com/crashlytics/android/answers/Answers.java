// Plain stand-in for Answers: custom events are written to android.util.Log.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    private Answers() {
    }

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        if (event != null)
            Log.i("Answers", event.name + " " + event.attributes);
    }
}
