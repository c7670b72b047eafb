// Stands in for the Firebase AuthResult (plain interface).
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
