// Stands in for the Firestore CollectionReference: documents by id, add with a random id.
package com.google.firebase.firestore;

import c.d.b.d.h.Task;

import java.util.Map;
import java.util.UUID;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore db, String path) {
        super(db, path);
    }

    public DocumentReference a(String id) {
        return new DocumentReference(db, collection, id);
    }

    public Task<DocumentReference> add(Object data) {
        DocumentReference ref = a(UUID.randomUUID().toString().replace("-", "").substring(0, 20));
        // Only Maps are accepted; Firestore's add also takes beans.
        db.write(collection, ref.id, (Map<String, ?>) data);
        return new Task<>(ref, null);
    }
}
