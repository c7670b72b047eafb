// Small working replacement for the AppCompat ActionBar: a view of the Toolbar that AppCompatActivity
// shows above its content. The custom view becomes a direct child of that Toolbar; the home icon is
// never drawn here, so e() has nothing to switch.
package androidx.appcompat.app;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

/**
 * AppCompat's own ActionBar is abstract, with concrete subclasses; this one is a concrete class
 * built on a Toolbar.
 */
public class ActionBar {

    private final Toolbar toolbar;
    private final CharSequence title;
    private View customView;
    private boolean showCustom;

    ActionBar(Toolbar toolbar, CharSequence title) {
        this.toolbar = toolbar;
        this.title = title;
        toolbar.setTitle(title);
    }

    public void e(boolean showHome) {
    }

    public void f(boolean showTitle) {
        toolbar.setTitle(showTitle ? title : null);
    }

    public void a(View view, LayoutParams layoutParams) {
        if (customView != null)
            toolbar.removeView(customView);
        customView = view;
        if (view != null) {
            view.setVisibility(showCustom ? View.VISIBLE : View.GONE);
            toolbar.addView(view, layoutParams);
        }
    }

    public void d(boolean showCustom) {
        this.showCustom = showCustom;
        if (customView != null)
            customView.setVisibility(showCustom ? View.VISIBLE : View.GONE);
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
