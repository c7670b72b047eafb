// Small working replacement for the AppCompat ImageButton: the framework ImageButton with the inflation constructor.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * No AppCompat image or background tinting.
 */
public class AppCompatImageButton extends ImageButton {

    public AppCompatImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
