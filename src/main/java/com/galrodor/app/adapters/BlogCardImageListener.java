/*
 * Glide listener that TrendingBlogAdapter's bind attaches to each trending card image.
 */
package com.galrodor.app.adapters;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class BlogCardImageListener implements RequestListener<Drawable> {

    BlogCardImageListener(TrendingBlogAdapter.BlogViewHolder holder) {
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // Returning false from either callback leaves the event to Glide, which then puts the
        // drawable on the target or applies its usual error handling.
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        return false;
    }
}
