// Plain stand-in for CircleImageView: a plain ImageView, without the circular clip and border.
package de.hdodenhof.circleimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
