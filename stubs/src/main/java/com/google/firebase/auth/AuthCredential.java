// Stands in for the Firebase AuthCredential: the provider and its token (Google id token or phone number).
package com.google.firebase.auth;

public class AuthCredential {

    final String provider;
    final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }
}
