// Stands in for the Firestore Query under its real name; the work is done in a0.
package com.google.firebase.firestore;

public class Query extends a0 {

    Query(n db, String collection) {
        super(db, collection);
    }

    public static final class Direction {
        public static final a_2 DESCENDING = a_2.DESCENDING;
    }
}
