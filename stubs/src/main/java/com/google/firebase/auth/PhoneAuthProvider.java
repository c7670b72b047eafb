// Stands in for PhoneAuthProvider (used by the FirebaseUI stand-in): no SMS, the id is the number.
package com.google.firebase.auth;

public class PhoneAuthProvider {

    static final String PROVIDER_ID = "phone";

    public static AuthCredential getCredential(String verificationId, String smsCode) {
        // The SMS code is ignored; Firebase verifies it.
        return new AuthCredential(PROVIDER_ID, verificationId);
    }
}
