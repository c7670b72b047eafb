// Stands in for FirebaseStorage: a small working replacement, see StorageReference.
package com.google.firebase.storage;

public class FirebaseStorage {

    private FirebaseStorage() {
    }

    public static FirebaseStorage h() {
        return new FirebaseStorage();
    }

    public StorageReference f() {
        return new StorageReference("");
    }
}
