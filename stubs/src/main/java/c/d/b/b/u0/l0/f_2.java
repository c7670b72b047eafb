// Plain stand-in for ExoPlayer's DashMediaSource and its Factory: the source keeps its stream's Uri.
package c.d.b.b.u0.l0;

import android.net.Uri;

import c.d.b.b.u0.z;
import c.d.b.b.x0.k_2;

public final class f_2 implements z {

    private final Uri uri;

    private f_2(Uri uri) {
        this.uri = uri;
    }

    public Uri uri() {
        return uri;
    }

    public static final class d_2 {
        public d_2(k_2.a_2 dataSourceFactory) {
        }

        /**
         * The parser is ignored, whereas the real factory uses it to read manifests.
         */
        public d_2 a(c.d.b.b.u0.l0.l.c_2 parser) {
            return this;
        }

        public f_2 a(Uri uri) {
            return new f_2(uri);
        }
    }
}
