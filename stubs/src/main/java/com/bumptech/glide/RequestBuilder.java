// Small working replacement for Glide's RequestBuilder: shows the placeholder, then fetches the model
// (http(s), file:, content:, android.resource: or a file path) on a background thread, decodes it with
// BitmapFactory and sets it on the main looper. No caching, resizing or transformations.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class RequestBuilder {

    private static final Map<ImageView, Object> CURRENT = new WeakHashMap<>();
    private static final Executor IO = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "image-loader");
        t.setDaemon(true);
        return t;
    });

    private final Context context;
    private final String model;
    private int placeholder;
    private RequestBuilder thumbnail;
    private RequestListener<Drawable> listener;

    RequestBuilder(Context context, String model) {
        this.context = context;
        this.model = model;
    }

    public RequestBuilder placeholder(int resId) {
        placeholder = resId;
        return this;
    }

    public RequestBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    public RequestBuilder thumbnail(RequestBuilder thumbnail) {
        this.thumbnail = thumbnail;
        return this;
    }

    public RequestBuilder listener(RequestListener<Drawable> listener) {
        this.listener = listener;
        return this;
    }

    // Must be called on the main thread; a later call on the same view makes this one stale.
    public Target<Drawable> into(ImageView view) {
        ViewTarget target = new ViewTarget(view);
        if (context == null)
            return target;
        // A later into() on this view replaces the token, so deliver drops this request's results,
        // but its fetch still runs to the end; Glide instead cancels the view's earlier request.
        CURRENT.put(view, target.token);
        if (placeholder != 0)
            view.setImageResource(placeholder);
        if (thumbnail != null)
            thumbnail.start(target, true);
        start(target, false);
        return target;
    }

    private void start(ViewTarget target, boolean isThumbnail) {
        IO.execute(() -> {
            Bitmap bitmap = null;
            GlideException error = null;
            try {
                bitmap = fetch();
            } catch (Exception e) {
                error = e instanceof GlideException ? (GlideException) e : new GlideException("Failed to load " + model, e);
            }
            Bitmap result = bitmap;
            GlideException failure = error;
            new Handler(Looper.getMainLooper()).post(() -> deliver(target, isThumbnail, result, failure));
        });
    }

    private void deliver(ViewTarget target, boolean isThumbnail, Bitmap bitmap, GlideException error) {
        if (CURRENT.get(target.view) != target.token || (isThumbnail && target.fullShown))
            return;
        boolean first = !target.anyShown;
        if (error != null) {
            if (listener != null)
                listener.onLoadFailed(error, model, target, first);
            return;
        }
        Drawable drawable = new BitmapDrawable(target.view.getResources(), bitmap);
        DataSource source = model.startsWith("http") ? DataSource.REMOTE : DataSource.LOCAL;
        if (listener == null || !listener.onResourceReady(drawable, model, target, source, first))
            target.view.setImageDrawable(drawable);
        target.anyShown = true;
        if (!isThumbnail)
            target.fullShown = true;
    }

    private Bitmap fetch() throws Exception {
        if (model == null)
            throw new GlideException("Received null model", null);
        Uri uri = model.startsWith("/") ? Uri.fromFile(new File(model)) : Uri.parse(model);
        String scheme = String.valueOf(uri.getScheme());
        InputStream in;
        if (scheme.equals("http") || scheme.equals("https")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(model).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            // HttpURLConnection does not follow a redirect between http and https, so such a 3xx
            // code fails here; Glide's fetcher follows redirects itself.
            if (code / 100 != 2)
                throw new GlideException("HTTP " + code + " for " + model, null);
            in = connection.getInputStream();
        } else if (scheme.equals("file") || scheme.equals("content") || scheme.equals("android.resource")) {
            in = context.getContentResolver().openInputStream(uri);
        } else {
            throw new GlideException("Unsupported model " + model, null);
        }
        try (InputStream stream = in) {
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            if (bitmap == null)
                throw new GlideException("Cannot decode " + model, null);
            return bitmap;
        }
    }

    private static final class ViewTarget implements Target<Drawable> {
        final ImageView view;
        final Object token = new Object();
        boolean anyShown;
        boolean fullShown;

        ViewTarget(ImageView view) {
            this.view = view;
        }
    }
}
