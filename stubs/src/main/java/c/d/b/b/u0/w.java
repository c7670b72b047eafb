// Plain stand-in for ExoPlayer's ExtractorMediaSource and its Factory: the source keeps its stream's Uri.
package c.d.b.b.u0;

import android.net.Uri;

import c.d.b.b.x0.k_2;

public final class w implements z {

    private final Uri uri;

    private w(Uri uri) {
        this.uri = uri;
    }

    public Uri uri() {
        return uri;
    }

    public static final class b_2 {
        /**
         * The factory is ignored here; ExoPlayer reads media through it.
         */
        public b_2(k_2.a_2 dataSourceFactory) {
        }

        public w a(Uri uri) {
            return new w(uri);
        }
    }
}
