// Stands in for the Firestore QueryDocumentSnapshot (obfuscated name): a document of a query result.
package com.google.firebase.firestore;

import java.util.Map;

public class i_2 extends DocumentSnapshot {

    i_2(String id, Map<String, Object> data) {
        super(id, data);
    }
}
