// Stands in for FirebaseUI's FirebaseUiException: a message and one of the ErrorCodes.
package com.firebase.ui.auth;

public class FirebaseUiException extends Exception {

    private final int errorCode;

    public FirebaseUiException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
