// Small working replacement for the AppCompat CheckBox: the framework CheckBox with the inflation constructor.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * No AppCompat button-drawable tinting here.
 */
public class AppCompatCheckBox extends CheckBox {

    public AppCompatCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
