// Small working replacement for MeowBottomNavigation's cell: shows its model's icon on a round tint.
package com.etebarian.meowbottomnavigation;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

/**
 * An ImageView that shows its model's icon centered; setCircleColor just sets a plain oval
 * background.
 */
public class MeowBottomNavigationCell extends ImageView {

    final MeowBottomNavigation.a_2 model;

    MeowBottomNavigationCell(Context context, MeowBottomNavigation.a_2 model) {
        super(context);
        this.model = model;
        setImageResource(model.icon);
        setScaleType(ScaleType.CENTER);
    }

    public void setCircleColor(int color) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        setBackground(circle);
    }
}
