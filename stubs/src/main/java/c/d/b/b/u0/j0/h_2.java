// Plain stand-in for ExoPlayer's AdsMediaSource: it stands for the content source it wraps (no ads
// are inserted).
package c.d.b.b.u0.j0;

import android.net.Uri;
import android.view.ViewGroup;

import c.d.b.b.p0.a.a_2;
import c.d.b.b.u0.z;
import c.d.b.b.x0.k_2;

public final class h_2 implements z {

    private final z content;

    public h_2(z content, k_2.a_2 adDataSourceFactory, a_2 adsLoader, ViewGroup adUiViewGroup) {
        this.content = content;
    }

    public Uri uri() {
        return content.uri();
    }
}
