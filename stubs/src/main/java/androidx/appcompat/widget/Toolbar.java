// Small working replacement for the AppCompat Toolbar: the framework Toolbar, which already lays out
// custom children and content insets. AppCompatActivity puts one above the content as the action bar.
package androidx.appcompat.widget;

import android.content.Context;

/**
 * AndroidX's Toolbar extends ViewGroup instead.
 */
public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context) {
        super(context);
    }
}
