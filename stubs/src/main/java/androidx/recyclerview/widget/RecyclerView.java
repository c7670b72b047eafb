// Small working replacement for the AndroidX RecyclerView: a ViewGroup that keeps one row (ViewHolder)
// per adapter position, stacked vertically or horizontally by its LinearLayoutManager. Every notify
// schedules a refresh on the main looper that creates, binds and drops rows to match getItemCount().
// scrollBy/scrollTo move the rows within the content; scroll listeners hear about scrolls and, with
// (0, 0), about layouts that change which rows are visible. No recycling, no animations.
package androidx.recyclerview.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    public static final int NO_POSITION = -1;

    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final RecycledViewPool pool = new RecycledViewPool();
    private Adapter<?> adapter;
    private LayoutManager layoutManager;
    private boolean refreshPending;
    private int offset;
    private int firstVisible = NO_POSITION, lastVisible = NO_POSITION;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LayoutManager layout) {
        if (layout == layoutManager)
            return;
        layoutManager = layout;
        offset = 0;
        requestLayout();
    }

    public void setAdapter(Adapter<?> newAdapter) {
        Adapter<?> old = adapter;
        adapter = null;
        for (ViewHolder holder : holders)
            holder.position = NO_POSITION;
        holders.clear();
        removeAllViews();
        if (old != null) {
            old.recyclerViews.remove(this);
            old.onDetachedFromRecyclerView(this);
        }
        adapter = newAdapter;
        if (newAdapter != null) {
            newAdapter.recyclerViews.add(this);
            newAdapter.onAttachedToRecyclerView(this);
            scheduleRefresh();
        }
    }

    /**
     * Ignored: every refresh still calls requestLayout, whereas AndroidX skips relayout for
     * adapter changes when the size is fixed.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /**
     * Ignored, since no off-screen rows are cached apart from the one row kept per position.
     */
    public void setItemViewCacheSize(int size) {
    }

    public RecycledViewPool getRecycledViewPool() {
        return pool;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void clearOnScrollListeners() {
        scrollListeners.clear();
    }

    /**
     * The scroll jumps at once, putting the target row at the start, clamped to the end of the
     * content. AndroidX animates the scroll and stops as soon as the row is visible.
     */
    public void smoothScrollToPosition(int position) {
        if (holders.isEmpty())
            return;
        int target = 0;
        for (int i = 0; i < Math.min(position, holders.size()); i++)
            target += length(holders.get(i).itemView);
        if (vertical())
            scrollTo(0, target);
        else
            scrollTo(target, 0);
    }

    @Override
    public void scrollBy(int x, int y) {
        if (vertical())
            scrollTo(0, offset + y);
        else
            scrollTo(offset + x, 0);
    }

    /**
     * AndroidX RecyclerView ignores absolute scrollTo and only logs a warning, whereas here it
     * moves the content and notifies scroll listeners.
     */
    @Override
    public void scrollTo(int x, int y) {
        boolean vertical = vertical();
        int target = Math.max(0, Math.min(vertical ? y : x, maxOffset()));
        int delta = target - offset;
        if (delta == 0)
            return;
        offset = target;
        placeRows();
        updateVisible();
        dispatchScrolled(vertical ? 0 : delta, vertical ? delta : 0);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return vertical() && canScroll(direction);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return !vertical() && canScroll(direction);
    }

    private boolean canScroll(int direction) {
        return direction < 0 ? offset > 0 : offset < maxOffset();
    }

    private boolean vertical() {
        return !(layoutManager instanceof LinearLayoutManager)
                || ((LinearLayoutManager) layoutManager).orientation == LinearLayoutManager.VERTICAL;
    }

    void scheduleRefresh() {
        if (refreshPending)
            return;
        refreshPending = true;
        new Handler(Looper.getMainLooper()).post(this::refresh);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void refresh() {
        refreshPending = false;
        Adapter a = adapter;
        if (a == null)
            return;
        // Every position gets a created and bound row even when it is off screen, whereas AndroidX
        // binds only rows near the viewport.
        int count = Math.max(0, a.getItemCount());
        while (holders.size() > count) {
            ViewHolder gone = holders.remove(holders.size() - 1);
            gone.position = NO_POSITION;
            removeView(gone.itemView);
        }
        for (int i = 0; i < count && a == adapter; i++) {
            int type = a.getItemViewType(i);
            ViewHolder holder = i < holders.size() ? holders.get(i) : null;
            if (holder == null || holder.viewType != type) {
                ViewHolder created = a.onCreateViewHolder(this, type);
                created.viewType = type;
                if (holder != null) {
                    holder.position = NO_POSITION;
                    removeViewAt(i);
                    holders.set(i, created);
                } else {
                    holders.add(created);
                }
                addView(created.itemView, i);
                holder = created;
            }
            holder.position = i;
            a.onBindViewHolder(holder, i);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        boolean vertical = vertical();
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int content = 0, cross = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            measureChildWithMargins(child, vertical ? widthSpec : unspecified, 0,
                    vertical ? unspecified : heightSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            content += length(child);
            cross = Math.max(cross, vertical
                    ? child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin
                    : child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        int padW = getPaddingLeft() + getPaddingRight(), padH = getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(vertical ? cross + padW : content + padW, widthSpec),
                resolveSize(vertical ? content + padH : cross + padH, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        offset = Math.max(0, Math.min(offset, maxOffset()));
        placeRows();
        int first = firstVisible, last = lastVisible;
        updateVisible();
        if (!holders.isEmpty() && (first != firstVisible || last != lastVisible))
            dispatchScrolled(0, 0);
    }

    private void placeRows() {
        boolean vertical = vertical();
        int pos = (vertical ? getPaddingTop() : getPaddingLeft()) - offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = vertical ? getPaddingLeft() + lp.leftMargin : pos + lp.leftMargin;
            int top = vertical ? pos + lp.topMargin : getPaddingTop() + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            pos += length(child);
        }
    }

    private void updateVisible() {
        boolean vertical = vertical();
        int end = vertical ? getHeight() : getWidth();
        firstVisible = lastVisible = NO_POSITION;
        for (int i = 0; i < holders.size(); i++) {
            View row = holders.get(i).itemView;
            int start = vertical ? row.getTop() : row.getLeft();
            int stop = vertical ? row.getBottom() : row.getRight();
            if (stop > 0 && start < end && row.getVisibility() != GONE) {
                if (firstVisible == NO_POSITION)
                    firstVisible = i;
                lastVisible = i;
            }
        }
    }

    private int maxOffset() {
        boolean vertical = vertical();
        int content = vertical ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        for (int i = 0; i < getChildCount(); i++)
            content += length(getChildAt(i));
        return Math.max(0, content - (vertical ? getHeight() : getWidth()));
    }

    private int length(View child) {
        if (child.getVisibility() == GONE)
            return 0;
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return vertical() ? child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin
                : child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    private void dispatchScrolled(int dx, int dy) {
        for (OnScrollListener listener : new ArrayList<>(scrollListeners))
            listener.onScrolled(this, dx, dy);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p)
                : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        private final List<RecyclerView> recyclerViews = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public final void d() {
            refresh();
        }

        /**
         * Item-level notifies rebuild and rebind all rows here, with no animation. AndroidX
         * rebinds only the affected range.
         */
        public final void d(int position) {
            refresh();
        }

        public final void notifyItemChanged(int position) {
            refresh();
        }

        public final void e(int position) {
            refresh();
        }

        public final void a(int positionStart, int itemCount) {
            refresh();
        }

        private void refresh() {
            for (RecyclerView recyclerView : recyclerViews)
                recyclerView.scheduleRefresh();
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;
        private int position = NO_POSITION;
        private int viewType;

        public ViewHolder(View itemView) {
            if (itemView == null)
                throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    /**
     * Only onScrolled exists: unlike AndroidX, no onScrollStateChanged is ever reported.
     */
    public abstract static class OnScrollListener {

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public abstract static class LayoutManager {
    }

    public static class RecycledViewPool {

        // Rows are not recycled here; the pool size is configuration only.
        public void setMaxRecycledViews(int viewType, int max) {
        }
    }
}
