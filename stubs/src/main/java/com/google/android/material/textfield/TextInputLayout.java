// Small working replacement for Material's TextInputLayout: a vertical LinearLayout around its field
// that shows the error text in a TextView under it (setError) and removes it again on null.
package com.google.android.material.textfield;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextInputLayout extends LinearLayout {

    private TextView errorView;

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setError(CharSequence error) {
        // Only null clears; Material also clears on an empty string, which here shows an empty
        // line.
        if (error == null) {
            if (errorView != null)
                removeView(errorView);
            errorView = null;
            return;
        }
        if (errorView == null) {
            errorView = new TextView(getContext());
            errorView.setTextColor(Color.RED);
            addView(errorView);
        }
        errorView.setText(error);
    }

    public CharSequence getError() {
        return errorView == null ? null : errorView.getText();
    }
}
