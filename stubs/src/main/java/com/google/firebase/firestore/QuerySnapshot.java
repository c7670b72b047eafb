// Stands in for the Firestore QuerySnapshot under its real name; members in c0.
package com.google.firebase.firestore;

import java.util.List;

public class QuerySnapshot extends c0 {

    QuerySnapshot(List<i_2> documents, List<DocumentChange> changes) {
        super(documents, changes);
    }
}
