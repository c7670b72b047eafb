// Stands in for the Firestore SnapshotMetadata: the store applies writes at once, none is pending.
package com.google.firebase.firestore;

public class SnapshotMetadata {

    SnapshotMetadata() {
    }

    public boolean a() {
        return false;
    }
}
