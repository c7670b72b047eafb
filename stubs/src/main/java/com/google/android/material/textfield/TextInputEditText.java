// Small working replacement for Material's TextInputEditText: a framework EditText with the inflation constructor.
package com.google.android.material.textfield;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class TextInputEditText extends EditText {

    /**
     * Material's class also offers (Context) and defStyleAttr constructors.
     */
    public TextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
