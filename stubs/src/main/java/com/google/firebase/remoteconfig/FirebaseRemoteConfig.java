// Stands in for FirebaseRemoteConfig: a small working replacement, the one instance and the stand-in
// server's published values, both new for each Application. Defaults from res/xml/<id> take effect at
// once; fetchAndActivate activates what publish holds.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.app.Application;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static Application owner;
    private static FirebaseRemoteConfig instance;
    private static Map<String, String> published;

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();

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

    public static synchronized FirebaseRemoteConfig getInstance() {
        sync();
        return instance;
    }

    public static synchronized void publish(Map<String, String> values) {
        sync();
        published = new HashMap<>(values);
    }

    static synchronized Map<String, String> server() {
        sync();
        return new HashMap<>(published);
    }

    /**
     * The settings are dropped, unlike Remote Config, which applies their minimum fetch interval
     * and fetch timeout.
     */
    public void a(FirebaseRemoteConfigSettings settings) {
    }

    public void a(int xmlId) {
        Map<String, String> parsed = new HashMap<>();
        try (XmlResourceParser xml = ActivityThread.currentApplication().getResources().getXml(xmlId)) {
            String tag = null, key = null, value = null;
            for (int ev = xml.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = xml.next()) {
                if (ev == XmlPullParser.START_TAG) {
                    tag = xml.getName();
                } else if (ev == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = xml.getText().trim();
                } else if (ev == XmlPullParser.TEXT && "value".equals(tag)) {
                    value = xml.getText().trim();
                } else if (ev == XmlPullParser.END_TAG) {
                    tag = null;
                    if ("entry".equals(xml.getName()) && key != null) {
                        parsed.put(key, value == null ? "" : value);
                        key = null;
                        value = null;
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read remote config defaults " + xmlId, e);
        }
        defaults.clear();
        defaults.putAll(parsed);
    }

    public boolean getBoolean(String key) {
        // The text "t" counts as false here, unlike Remote Config, whose true values also include
        // "t"; both ignore case.
        return Arrays.asList("true", "1", "yes", "y", "on").contains(getString(key).trim().toLowerCase());
    }

    public String getString(String key) {
        String v = active.get(key);
        return v != null ? v : defaults.getOrDefault(key, "");
    }

    public c.d.b.d.h.Task<Boolean> c() {
        Map<String, String> fetched = FirebaseRemoteConfig.server();
        boolean changed = !fetched.equals(active);
        active.clear();
        active.putAll(fetched);
        return new c.d.b.d.h.Task<>(changed, null);
    }
}
