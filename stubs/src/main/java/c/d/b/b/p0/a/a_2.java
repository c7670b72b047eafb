// Plain stand-in for the IMA ads loader: it needs an ad tag but shows no ads.
package c.d.b.b.p0.a;

import android.content.Context;
import android.net.Uri;

import c.d.b.b.a0;

public final class a_2 {

    public a_2(Context context, Uri adTagUri) {
        if (adTagUri == null) {
            throw new IllegalArgumentException();
        }
    }

    public void a(a0 player) {
    }

    public void h() {
    }
}
