// Plain stand-in for ExoPlayer's DefaultHttpDataSourceFactory (opens nothing).
package c.d.b.b.x0;

public final class t implements k_2.a_2 {

    public t(String userAgent, p listener) {
    }
}
