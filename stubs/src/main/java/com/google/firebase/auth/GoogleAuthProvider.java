// Stands in for the Firebase GoogleAuthProvider: a credential carrying the Google id token.
package com.google.firebase.auth;

public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        // The access token is ignored; Firebase accepts either token.
        return new AuthCredential("google.com", idToken);
    }
}
