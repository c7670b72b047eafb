// Stands in for the Play services ApiException (plain type carrying a status message).
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    /**
     * The real one takes a Status, not a message.
     */
    public ApiException(String message) {
        super(message);
    }
}
