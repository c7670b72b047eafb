// Stands in for the Realtime Database OnDisconnect: the database applies the write when it goes offline.
package com.google.firebase.database;

import c.d.b.d.h.Task;

public class OnDisconnect {

    private final FirebaseDatabase db;
    private final String path;

    OnDisconnect(FirebaseDatabase db, String path) {
        this.db = db;
        this.path = path;
    }

    /**
     * Firebase also offers removeValue, updateChildren and cancel here.
     */
    public Task<Void> setValue(Object value) {
        db.onDisconnect(path, value);
        return new Task<>(null, null);
    }
}
