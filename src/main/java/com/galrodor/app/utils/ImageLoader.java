/*
 * Hands out a new RequestManager on every call; the Fragment overload only forwards the fragment's
 * context.
 */
package com.galrodor.app.utils;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.RequestManager;

// The app's image loading front end; requests are served by the Glide stand-in.
public final class ImageLoader {

    private ImageLoader() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }

    /**
     * getContext() is null before the fragment is attached and after it is detached, and that null
     * is passed on unchanged.
     */
    public static RequestManager with(Fragment fragment) {
        return with(fragment.getContext());
    }
}
