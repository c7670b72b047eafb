// Plain stand-in for ExoPlayer's HlsMediaSource and its Factory: they keep what they are given.
package c.d.b.b.u0.m0;

import android.net.Uri;

import c.d.b.b.u0.z;
import c.d.b.b.x0.k_2;

public final class l implements z {

    private final Uri uri;
    private final k_2.a_2 dataSourceFactory;

    private l(Uri uri, k_2.a_2 dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    public Uri uri() {
        return uri;
    }

    public static final class b_2 {
        private final k_2.a_2 dataSourceFactory;
        private c.d.b.b.u0.m0.r.b_2 parser;

        public b_2(k_2.a_2 dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public b_2 a(c.d.b.b.u0.m0.r.b_2 parser) {
            this.parser = parser;
            return this;
        }

        public l a(Uri uri) {
            return new l(uri, dataSourceFactory);
        }
    }
}
