// Plain stand-in: Glide's GlideException under its short name; the loader always reports this type.
package com.bumptech.glide.load.n;

import com.bumptech.glide.load.engine.GlideException;

public class q extends GlideException {

    public q(String message, Throwable cause) {
        super(message, cause);
    }
}
