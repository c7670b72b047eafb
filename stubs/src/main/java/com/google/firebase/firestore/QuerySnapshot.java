// Stands in for the Firestore QuerySnapshot: the documents in order and the changes
// since the listener's previous snapshot.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * c() builds new metadata on each call, and that metadata's a() is always false, so no snapshot
 * ever reports a pending write.
 */
public class QuerySnapshot implements Iterable<i_2> {

    private final List<i_2> documents;
    private final List<DocumentChange> changes;

    QuerySnapshot(List<i_2> documents, List<DocumentChange> changes) {
        this.documents = Collections.unmodifiableList(documents);
        this.changes = Collections.unmodifiableList(changes);
    }

    public List<DocumentChange> a() {
        return changes;
    }

    public List<DocumentSnapshot> b() {
        return new ArrayList<>(documents);
    }

    public SnapshotMetadata c() {
        return new SnapshotMetadata();
    }

    public int size() {
        return documents.size();
    }

    public boolean isEmpty() {
        return documents.isEmpty();
    }

    @Override
    public Iterator<i_2> iterator() {
        return documents.iterator();
    }
}
