// Stands in for the Realtime Database DatabaseReference: a '/' path into the tree of g_2.
package com.google.firebase.database;

import c.d.b.d.h.Task;

import java.util.Map;

public class DatabaseReference {

    private final g_2 db;
    private final String path;

    DatabaseReference(g_2 db, String path) {
        this.db = db;
        this.path = path;
    }

    public DatabaseReference a(String child) {
        return new DatabaseReference(db, String.join("/", g_2.parts(path + "/" + child)));
    }

    public Task<Void> a(Object value) {
        db.set(path, value);
        return new Task<>(null, null);
    }

    public Task<Void> a(Map<String, Object> values) {
        db.update(path, values);
        return new Task<>(null, null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.unlisten(path, listener);
    }

    public OnDisconnect onDisconnect() {
        return new OnDisconnect(db, path);
    }
}
