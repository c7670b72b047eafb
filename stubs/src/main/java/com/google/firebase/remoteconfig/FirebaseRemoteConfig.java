// Stands in for FirebaseRemoteConfig under its real name: the one g_2 and the stand-in server's
// published values, both new for each Application.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig extends g_2 {

    private static Application owner;
    private static FirebaseRemoteConfig instance;
    private static Map<String, String> published;

    FirebaseRemoteConfig() {
    }

    private static void sync() {
        Application app = ActivityThread.currentApplication();
        if (instance == null || owner != app) {
            owner = app;
            instance = new FirebaseRemoteConfig();
            published = new HashMap<>();
        }
    }

    public static synchronized FirebaseRemoteConfig e() {
        sync();
        return instance;
    }

    public static FirebaseRemoteConfig getInstance() {
        return e();
    }

    public static synchronized void publish(Map<String, String> values) {
        sync();
        published = new HashMap<>(values);
    }

    static synchronized Map<String, String> server() {
        sync();
        return new HashMap<>(published);
    }

    public boolean getBoolean(String key) {
        return a(key);
    }

    public String getString(String key) {
        return b(key);
    }
}
