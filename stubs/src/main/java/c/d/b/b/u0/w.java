// Plain stand-in for ExoPlayer's ExtractorMediaSource and its Factory: they keep what they are given.
package c.d.b.b.u0;

import android.net.Uri;

import c.d.b.b.x0.k_2;

public final class w implements z {

    private final Uri uri;
    private final k_2.a_2 dataSourceFactory;

    private w(Uri uri, k_2.a_2 dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    public Uri uri() {
        return uri;
    }

    public static final class b_2 {
        private final k_2.a_2 dataSourceFactory;

        public b_2(k_2.a_2 dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public w a(Uri uri) {
            return new w(uri, dataSourceFactory);
        }
    }
}
