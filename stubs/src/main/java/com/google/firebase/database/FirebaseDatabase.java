// Stands in for FirebaseDatabase under its real name: the one tree of g_2, new for each Application.
package com.google.firebase.database;

import android.app.ActivityThread;
import android.app.Application;

public class FirebaseDatabase extends g_2 {

    private static Application owner;
    private static FirebaseDatabase instance;

    FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase c() {
        Application app = ActivityThread.currentApplication();
        if (instance == null || owner != app) {
            owner = app;
            instance = new FirebaseDatabase();
        }
        return instance;
    }
}
