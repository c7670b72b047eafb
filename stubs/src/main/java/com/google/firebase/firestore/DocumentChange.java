// Stands in for the Firestore DocumentChange: one change of a query snapshot.
package com.google.firebase.firestore;

public class DocumentChange {

    public enum Type { ADDED, MODIFIED, REMOVED }

    private final i_2 document;
    private final Type type;

    DocumentChange(i_2 document, Type type) {
        this.document = document;
        this.type = type;
    }

    public i_2 a() {
        return document;
    }

    public Type b() {
        return type;
    }
}
