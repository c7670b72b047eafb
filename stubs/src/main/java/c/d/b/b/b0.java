// Plain stand-in for the desugared default bodies of Player.EventListener: all no-ops.
package c.d.b.b;

import c.d.b.b.u0.h0;
import c.d.b.b.w0.h_2;

public final class b0 {

    public static void a(a0.b_2 l, k0 timeline, Object manifest, int reason) {}

    public static void a(a0.b_2 l, h0 trackGroups, h_2 trackSelections) {}

    public static void a(a0.b_2 l, y parameters) {}

    public static void a(a0.b_2 l, boolean isLoading) {}

    public static void a(a0.b_2 l, int repeatMode) {}

    public static void b(a0.b_2 l, boolean shuffleModeEnabled) {}

    public static void a(a0.b_2 l) {}
}
