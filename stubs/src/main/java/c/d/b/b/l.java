// Plain stand-in for ExoPlayerFactory: a new stand-in player on every call.
package c.d.b.b;

import android.content.Context;

import c.d.b.b.w0.c_2;

public final class l {

    /**
     * All four arguments are ignored, whereas ExoPlayer builds the player from them.
     */
    public static j0 a(Context context, i_2 renderersFactory, c_2 trackSelector, s loadControl) {
        return new j0();
    }
}
