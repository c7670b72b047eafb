// Stands in for FirebaseFirestoreException (plain type; the in-memory store reports no errors).
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
}
