// Plain stand-in: Glide's DiskCacheStrategy under its short name; j_2.c is the inherited DiskCacheStrategy.c.
package com.bumptech.glide.load.n;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public abstract class j_2 extends DiskCacheStrategy {
}
