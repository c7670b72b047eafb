// Plain stand-in for ExoPlayer's DefaultDataSourceFactory: keeps what it is given.
package c.d.b.b.x0;

import android.content.Context;

public final class r implements k_2.a_2 {

    private final Context context;
    private final p listener;
    private final k_2.a_2 upstream;

    public r(Context context, p listener, k_2.a_2 upstream) {
        this.context = context;
        this.listener = listener;
        this.upstream = upstream;
    }
}
