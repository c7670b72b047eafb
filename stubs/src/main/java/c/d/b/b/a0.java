// Plain stand-in for ExoPlayer 2.x Player: only the EventListener (b_2), all default no-ops.
package c.d.b.b;

import c.d.b.b.u0.h0;
import c.d.b.b.w0.h_2;

public interface a0 {

    interface b_2 {
        default void a(boolean playWhenReady, int playbackState) {}
        default void b(int reason) {}
        default void a(j_2 error) {}
        default void a(k0 timeline, Object manifest, int reason) {}
        default void a(h0 trackGroups, h_2 trackSelections) {}
        default void a(y parameters) {}
        default void b(boolean isLoading) {}
        default void c(int repeatMode) {}
        default void c(boolean shuffleModeEnabled) {}
        default void g() {}
    }
}
