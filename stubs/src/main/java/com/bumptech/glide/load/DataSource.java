// Plain stand-in for Glide's DataSource: where the loader got an image from (no caches here).
package com.bumptech.glide.load;

public enum DataSource {
    LOCAL, REMOTE
}
