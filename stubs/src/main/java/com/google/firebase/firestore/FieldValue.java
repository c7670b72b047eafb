// Stands in for the Firestore FieldValue: increment, resolved against the stored value when written.
package com.google.firebase.firestore;

public final class FieldValue {

    private final long amount;

    private FieldValue(long amount) {
        this.amount = amount;
    }

    public static FieldValue increment(long amount) {
        return new FieldValue(amount);
    }

    Object apply(Object old) {
        if (old instanceof Double) {
            return (Double) old + amount;
        }
        return old instanceof Long ? (Long) old + amount : (Object) amount;
    }
}
