// Plain stand-in for ExoPlayer's MediaSource. uri() is the stand-in's own: it lets the stand-in
// player reach the stream a source was built for.
package c.d.b.b.u0;

import android.net.Uri;

public interface z {
    Uri uri();
}
