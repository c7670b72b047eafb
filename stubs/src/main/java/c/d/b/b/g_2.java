// Plain stand-in for ExoPlayer's DefaultLoadControl (holds nothing).
package c.d.b.b;

public class g_2 implements s {
}
