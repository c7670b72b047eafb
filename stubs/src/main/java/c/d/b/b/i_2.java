// Plain stand-in for ExoPlayer's DefaultRenderersFactory (renders nothing).
package c.d.b.b;

import android.content.Context;

public class i_2 {

    public i_2(Context context) {
    }
}
