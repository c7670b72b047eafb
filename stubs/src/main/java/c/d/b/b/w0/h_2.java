// Plain stand-in for ExoPlayer's TrackSelectionArray (a type only).
package c.d.b.b.w0;

public final class h_2 {
}
