// Plain stand-in for ExoPlayer's TrackSelection: only its Factory type.
package c.d.b.b.w0;

public interface g_2 {

    interface a_2 {
    }
}
