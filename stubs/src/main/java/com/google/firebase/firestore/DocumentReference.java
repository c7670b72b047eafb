// Stands in for the Firestore DocumentReference: get, set (merge) and a listener on the in-memory store.
package com.google.firebase.firestore;

import c.d.b.d.h.Task;

import java.util.Map;

public class DocumentReference {

    final FirebaseFirestore db;
    final String collection;
    final String id;

    DocumentReference(FirebaseFirestore db, String collection, String id) {
        if (id.isEmpty() || id.contains("/")) {
            throw new IllegalArgumentException("Invalid document id: " + id);
        }
        this.db = db;
        this.collection = collection;
        this.id = id;
    }

    public Task<DocumentSnapshot> b() {
        return new Task<>(new DocumentSnapshot(id, db.docs(collection).get(id)), null);
    }

    public Task<Void> a(Object data, SetOptions options) {
        // Options are ignored and only Maps work; Firestore honours SetOptions and takes beans.
        db.write(collection, id, (Map<String, ?>) data);
        return new Task<>(null, null);
    }

    public ListenerRegistration a(EventListener<DocumentSnapshot> listener) {
        return db.watch(null, this, listener);
    }
}
