// Stands in for the Firestore ListenerRegistration (obfuscated name).
package com.google.firebase.firestore;

public interface u {
    void remove();
}
