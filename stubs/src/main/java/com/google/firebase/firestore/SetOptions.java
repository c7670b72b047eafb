// Stands in for the Firestore SetOptions: only merge exists here, and every set merges.
package com.google.firebase.firestore;

public final class SetOptions {

    private SetOptions() {
    }

    public static SetOptions merge() {
        return new SetOptions();
    }
}
