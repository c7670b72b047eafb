// Plain stand-in for ExoPlayer's DefaultHttpDataSourceFactory: keeps what it is given.
package c.d.b.b.x0;

public final class t implements k_2.a_2 {

    private final String userAgent;
    private final p listener;

    public t(String userAgent, p listener) {
        this.userAgent = userAgent;
        this.listener = listener;
    }
}
