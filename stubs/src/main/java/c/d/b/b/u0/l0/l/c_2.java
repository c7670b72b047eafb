// Plain stand-in for ExoPlayer's DashManifestParser (a type only; nothing is parsed).
package c.d.b.b.u0.l0.l;

public class c_2 {
}
