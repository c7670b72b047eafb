// Plain stand-in for ExoPlayer's DefaultHlsPlaylistParserFactory (a type only; nothing is parsed).
package c.d.b.b.u0.m0.r;

public final class b_2 {
}
