// Stands in for FirebaseUI's ErrorCodes (the code the app reads).
package com.firebase.ui.auth;

public final class ErrorCodes {

    public static final int NO_NETWORK = 1;

    public static final int ERROR_USER_DISABLED = 12;
}
