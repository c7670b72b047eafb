/*
 * Runs one-time setup for the whole process. attachBaseContext passes this Application to a_2.c
 * only after the superclass has attached the base context. onCreate then registers Crashlytics
 * through c_2.a before its first log call, calls f_2.a(true) and passes false to the database
 * setting. It also gives PresenceManager the users and presence resource names, configures the
 * Kochava Tracker and reports to AppnextTrack.
 */
package com.galrodor.app;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.f_2;

import b.p.a_2;

import com.appnext.tracking.AppnextTrack;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.database.FirebaseDatabase;
import com.kochava.base.Tracker;
import com.galrodor.app.utils.PresenceManager;

import f.a.a.a.c_2;

// AppLifeCycle CLass Controller
public class ApplicationLife extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        // The superclass must attach the base context first, so this Application already has it
        // when it is handed to a_2.c.
        super.attachBaseContext(base);
        a_2.c(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        c_2.a(this, new Crashlytics());
        Crashlytics.log("AppLifeCycle Class");
        f_2.a(true);
        FirebaseDatabase.c().a(false);
        PresenceManager.init(getResources().getString(R.string.users), getResources().getString(R.string.presence));
        Tracker.configure(new Tracker.Configuration(getApplicationContext()).setAppGuid("YOUR_KOCHAVA_APP_GUID"));
        AppnextTrack.track(this);
        AppnextTrack.postInstall(this, "User engagement");
    }
}
