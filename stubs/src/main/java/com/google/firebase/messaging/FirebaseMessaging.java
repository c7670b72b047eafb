// Stands in for FirebaseMessaging: a plain stand-in that logs topic subscriptions.
package com.google.firebase.messaging;

import android.util.Log;

import c.d.b.d.h.Task;

public class FirebaseMessaging {

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging a() {
        // A new instance per call, unlike Firebase.
        return new FirebaseMessaging();
    }

    public Task<Void> a(String topic) {
        Log.i("FirebaseMessaging", "subscribed to topic " + topic);
        return new Task<>(null, null);
    }
}
