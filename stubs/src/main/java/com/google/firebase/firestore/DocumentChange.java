// Stands in for the Firestore DocumentChange under its real name; members in c_2.
package com.google.firebase.firestore;

public class DocumentChange extends c_2 {

    DocumentChange(i_2 document, Type type) {
        super(document, type);
    }
}
