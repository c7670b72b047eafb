// Plain stand-in for Glide's GlideException: the failure the image loader reports to its listeners.
package com.bumptech.glide.load.engine;

public class GlideException extends Exception {

    public GlideException(String message, Throwable cause) {
        super(message, cause);
    }
}
