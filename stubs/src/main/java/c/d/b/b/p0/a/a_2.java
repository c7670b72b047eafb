// Plain stand-in for the IMA ads loader: keeps its ad tag and the player it is given; shows no ads.
package c.d.b.b.p0.a;

import android.content.Context;
import android.net.Uri;

import c.d.b.b.a0;

public final class a_2 {

    private final Context context;
    private final Uri adTagUri;
    private a0 player;
    private boolean released;

    public a_2(Context context, Uri adTagUri) {
        if (adTagUri == null) {
            throw new IllegalArgumentException();
        }
        this.context = context;
        this.adTagUri = adTagUri;
    }

    public void a(a0 player) {
        this.player = player;
    }

    public void h() {
        released = true;
    }
}
