// Plain stand-in for ExoPlayer's LoadControl (a type only).
package c.d.b.b;

public interface s {
}
