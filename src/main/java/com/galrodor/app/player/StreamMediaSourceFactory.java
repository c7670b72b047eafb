/*
 * Builds data source factories and one media source for a single URI, choosing the source kind
 * from a content type that h0.d computes from the URI's last path segment. Each call creates new
 * factories, and all of them share the p instance made in the constructor.
 */
package com.galrodor.app.player;

import android.content.Context;
import android.net.Uri;

import c.d.b.b.u0.l0.f_2;
import c.d.b.b.u0.m0.l;
import c.d.b.b.u0.n0.e_2;
import c.d.b.b.u0.w;
import c.d.b.b.u0.z;
import c.d.b.b.x0.k_2;
import c.d.b.b.x0.p;
import c.d.b.b.x0.r;
import c.d.b.b.x0.t;
import c.d.b.b.y0.h0;

class StreamMediaSourceFactory {

    private final Uri uri;
    private final Context context;
    private final p bandwidthMeter;
    private final int contentType;

    StreamMediaSourceFactory(Context context, Uri uri) {
        this.uri = uri;
        this.context = context;
        this.bandwidthMeter = new p();
        // Computed once, so every createMediaSource call on this instance takes the same branch.
        this.contentType = h0.d(uri.getLastPathSegment());
    }

    private k_2.a_2 createHttpDataSourceFactory(){
        String userAgent = "Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/76.0.3809.132 Safari/537.36";
        // The fixed user agent string is passed through h0.a together with the context before use.
        return new t(h0.a(context, userAgent), bandwidthMeter);
    }

    /**
     * Called once per media source here and once more by PlayerController for the wrapper it
     * builds around the source.
     */
    k_2.a_2 createDataSourceFactory(){
        return new r(context, bandwidthMeter, createHttpDataSourceFactory());
    }

    /**
     * Types 0 to 2 also set a parser on their factory before building; any value outside 0 to 3,
     * such as 4, throws IllegalStateException naming the type.
     */
    z createMediaSource() {
        switch (contentType) {
            case 0: // DASH
                f_2.d_2 dashFactory = new f_2.d_2(createDataSourceFactory());
                dashFactory.a(new c.d.b.b.u0.l0.l.c_2());
                return dashFactory.a(uri);
            case 1: // SmoothStreaming
                e_2.b_2 ssFactory = new e_2.b_2(createDataSourceFactory());
                ssFactory.a(new c.d.b.b.u0.n0.f.b_2());
                return ssFactory.a(uri);
            case 2: // HLS
                l.b_2 hlsFactory = new l.b_2(createDataSourceFactory());
                hlsFactory.a(new c.d.b.b.u0.m0.r.b_2());
                return hlsFactory.a(uri);
            case 3: // other
                return new w.b_2(createDataSourceFactory()).a(uri);
            default:
                throw new IllegalStateException("Unsupported type: " + contentType);
        }
    }

}
