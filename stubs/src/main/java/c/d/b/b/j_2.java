// Plain stand-in for ExoPlayer's ExoPlaybackException: a type (0 source, 1 renderer, 2 unexpected)
// and its cause; the stand-in player builds the source kind.
package c.d.b.b;

import java.io.IOException;

public final class j_2 extends Exception {

    public final int a;

    j_2(int type, Exception cause) {
        super(cause);
        a = type;
    }

    /**
     * A mismatched cause gives a ClassCastException here, whereas ExoPlayer checks the type first
     * and throws an IllegalStateException.
     */
    public IOException b() {
        return (IOException) getCause();
    }

    public Exception a() {
        return (Exception) getCause();
    }

    public RuntimeException c() {
        return (RuntimeException) getCause();
    }
}
