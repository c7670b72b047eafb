// Small working replacement for AppCompatActivity: the content sits in a vertical LinearLayout under a
// Toolbar, which stays hidden until getSupportActionBar() is first asked for (the bar is that Toolbar).
// The window's own title bar is turned off, as an AppCompat theme does.
package androidx.appcompat.app;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {

    private Toolbar toolbar;
    private FrameLayout content;
    private ActionBar actionBar;

    @Override
    public void setContentView(int layoutResID) {
        ensureContent();
        content.removeAllViews();
        getLayoutInflater().inflate(layoutResID, content, true);
    }

    /**
     * This always returns a bar; AppCompat's returns null when the theme has no action bar.
     */
    public ActionBar getSupportActionBar() {
        ensureContent();
        if (actionBar == null) {
            actionBar = new ActionBar(toolbar, getTitle());
            toolbar.setVisibility(View.VISIBLE);
        }
        return actionBar;
    }

    private void ensureContent() {
        if (content != null)
            return;
        if (getWindow().peekDecorView() == null)
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(this);
        toolbar.setVisibility(View.GONE);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        content = new FrameLayout(this);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.setContentView(root);
    }
}
