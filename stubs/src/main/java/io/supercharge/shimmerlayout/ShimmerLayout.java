// Plain stand-in for ShimmerLayout: a FrameLayout; starting (a) and stopping (b) the shimmer draw nothing.
package io.supercharge.shimmerlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShimmerLayout extends FrameLayout {

    public ShimmerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a() {
    }

    public void b() {
    }
}
