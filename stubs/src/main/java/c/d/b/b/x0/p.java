// Plain stand-in for ExoPlayer's DefaultBandwidthMeter (measures nothing).
package c.d.b.b.x0;

public class p {
}
