// Plain stand-in for ExoPlayer's HlsMediaSource and its Factory: the source keeps its stream's Uri.
package c.d.b.b.u0.m0;

import android.net.Uri;

import c.d.b.b.u0.z;
import c.d.b.b.x0.k_2;

public final class l implements z {

    private final Uri uri;

    private l(Uri uri) {
        this.uri = uri;
    }

    public Uri uri() {
        return uri;
    }

    public static final class b_2 {
        /**
         * The factory is ignored here; ExoPlayer loads the stream through it.
         */
        public b_2(k_2.a_2 dataSourceFactory) {
        }

        public b_2 a(c.d.b.b.u0.m0.r.b_2 parser) {
            return this;
        }

        public l a(Uri uri) {
            return new l(uri);
        }
    }
}
