// Plain stand-in for Glide's DiskCacheStrategy: the loader keeps no disk cache, so the strategy is only a token.
package com.bumptech.glide.load.engine;

public class DiskCacheStrategy {

    public static final DiskCacheStrategy c = new DiskCacheStrategy();

    protected DiskCacheStrategy() {
    }
}
