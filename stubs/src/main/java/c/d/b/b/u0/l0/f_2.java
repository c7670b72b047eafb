// Plain stand-in for ExoPlayer's DashMediaSource and its Factory: they keep what they are given.
package c.d.b.b.u0.l0;

import android.net.Uri;

import c.d.b.b.u0.z;
import c.d.b.b.x0.k_2;

public final class f_2 implements z {

    private final Uri uri;
    private final k_2.a_2 dataSourceFactory;

    private f_2(Uri uri, k_2.a_2 dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    public Uri uri() {
        return uri;
    }

    public static final class d_2 {
        private final k_2.a_2 dataSourceFactory;
        private c.d.b.b.u0.l0.l.c_2 parser;

        public d_2(k_2.a_2 dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public d_2 a(c.d.b.b.u0.l0.l.c_2 parser) {
            this.parser = parser;
            return this;
        }

        public f_2 a(Uri uri) {
            return new f_2(uri, dataSourceFactory);
        }
    }
}
