// Stands in for the Storage StorageMetadata: only the reference of the stored object.
package com.google.firebase.storage;

public class StorageMetadata {

    private final StorageReference reference;

    StorageMetadata(StorageReference reference) {
        this.reference = reference;
    }

    public StorageReference i() {
        return reference;
    }
}
