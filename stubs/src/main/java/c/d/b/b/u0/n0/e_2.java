// Plain stand-in for ExoPlayer's SsMediaSource and its Factory: the source keeps its stream's Uri.
package c.d.b.b.u0.n0;

import android.net.Uri;

import c.d.b.b.u0.z;
import c.d.b.b.x0.k_2;

public final class e_2 implements z {

    private final Uri uri;

    private e_2(Uri uri) {
        this.uri = uri;
    }

    public Uri uri() {
        return uri;
    }

    public static final class b_2 {
        public b_2(k_2.a_2 dataSourceFactory) {
        }

        /**
         * The parser is ignored here; ExoPlayer's Factory parses manifests with it.
         */
        public b_2 a(c.d.b.b.u0.n0.f.b_2 parser) {
            return this;
        }

        public e_2 a(Uri uri) {
            return new e_2(uri);
        }
    }
}
