// Stands in for the Realtime Database DatabaseReference: a '/' path into the tree of FirebaseDatabase.
package com.google.firebase.database;

import c.d.b.d.h.Task;

import java.util.Map;

public class DatabaseReference {

    private final FirebaseDatabase db;
    private final String path;

    DatabaseReference(FirebaseDatabase db, String path) {
        this.db = db;
        this.path = path;
    }

    public DatabaseReference a(String child) {
        // Segments are not checked here; Firebase rejects paths containing '.', '#', '$', '[' or
        // ']'.
        return new DatabaseReference(db, String.join("/", FirebaseDatabase.parts(path + "/" + child)));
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
