// Plain stand-in for ExoPlayer's PlaybackPreparer.
package c.d.b.b;

public interface z {
    void a();
}
