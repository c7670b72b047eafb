// Plain stand-in for ExoPlayer's DataSource: only its Factory type.
package c.d.b.b.x0;

public interface k_2 {

    interface a_2 {
    }
}
