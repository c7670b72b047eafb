// Plain stand-in for ExoPlayer's DefaultDataSourceFactory (opens nothing).
package c.d.b.b.x0;

import android.content.Context;

public final class r implements k_2.a_2 {

    public r(Context context, p listener, k_2.a_2 upstream) {
    }
}
