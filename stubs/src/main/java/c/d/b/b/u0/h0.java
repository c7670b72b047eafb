// Plain stand-in for ExoPlayer's TrackGroupArray (a type only).
package c.d.b.b.u0;

public final class h0 {
}
