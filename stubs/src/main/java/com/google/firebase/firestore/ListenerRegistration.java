// Stands in for the Firestore ListenerRegistration (plain interface).
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
