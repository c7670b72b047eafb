// Plain stand-in for ExoPlayer's SsManifestParser (a type only; nothing is parsed).
package c.d.b.b.u0.n0.f;

public class b_2 {
}
