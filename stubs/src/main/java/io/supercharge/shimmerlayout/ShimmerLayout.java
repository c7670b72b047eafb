// Plain stand-in for ShimmerLayout: a FrameLayout that only records whether it is shimmering.
package io.supercharge.shimmerlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShimmerLayout extends FrameLayout {

    private boolean shimmering;

    public ShimmerLayout(Context context) {
        super(context);
    }

    public ShimmerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShimmerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void a() {
        shimmering = true;
    }

    public void b() {
        shimmering = false;
    }

    public boolean isShimmering() {
        return shimmering;
    }
}
