// Plain stand-in for ExoPlayer's Timeline (a type only).
package c.d.b.b;

public abstract class k0 {
}
