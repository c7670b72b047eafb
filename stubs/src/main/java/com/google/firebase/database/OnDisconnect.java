// Stands in for the Realtime Database OnDisconnect: g_2 applies the write when it goes offline.
package com.google.firebase.database;

import c.d.b.d.h.Task;

public class OnDisconnect {

    private final g_2 db;
    private final String path;

    OnDisconnect(g_2 db, String path) {
        this.db = db;
        this.path = path;
    }

    public Task<Void> setValue(Object value) {
        db.onDisconnect(path, value);
        return new Task<>(null, null);
    }
}
