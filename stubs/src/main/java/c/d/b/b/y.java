// Plain stand-in for ExoPlayer's PlaybackParameters (a type only).
package c.d.b.b;

public final class y {
}
