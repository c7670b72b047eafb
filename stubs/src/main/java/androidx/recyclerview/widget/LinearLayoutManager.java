// Small working replacement for LinearLayoutManager: it tells its RecyclerView to stack the rows
// vertically (default) or horizontally. Rows are laid out in adapter order.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    final int orientation;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    /**
     * reverseLayout is ignored, so rows never run in reverse, unlike AndroidX when it is true.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        if (orientation != HORIZONTAL && orientation != VERTICAL)
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        this.orientation = orientation;
    }

    // Rows are never recycled here, so there is nothing to keep or release on detach.
    public void a(boolean recycleChildrenOnDetach) {
    }
}
