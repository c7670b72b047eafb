// Stands in for the Firestore ListenerRegistration under its real name.
package com.google.firebase.firestore;

public interface ListenerRegistration extends u {
}
