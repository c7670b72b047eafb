// Stands in for FirebaseFirestore under its real name: the one store of n, new for each Application.
package com.google.firebase.firestore;

import android.app.ActivityThread;
import android.app.Application;

public class FirebaseFirestore extends n {

    private static Application owner;
    private static FirebaseFirestore instance;

    FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return f();
    }

    public static synchronized FirebaseFirestore f() {
        Application app = ActivityThread.currentApplication();
        if (instance == null || owner != app) {
            owner = app;
            instance = new FirebaseFirestore();
        }
        return instance;
    }
}
