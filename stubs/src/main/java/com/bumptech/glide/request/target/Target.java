// Plain stand-in for Glide's Target: marks what a request draws into (the loader's ImageView target).
package com.bumptech.glide.request.target;

public interface Target<R> {
}
