// Plain stand-in for ExoPlayer's AdaptiveTrackSelection: only its Factory (holds nothing).
package c.d.b.b.w0;

public class a_2 {

    public static class a_3 implements g_2.a_2 {
    }
}
