// Small working replacement for MeowBottomNavigation: a horizontal row with one icon cell per added
// model; a click on a cell selects it and calls the menu listener with its model. No curve animation.
package com.etebarian.meowbottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class MeowBottomNavigation extends LinearLayout {

    private Function1<a_2, Unit> listener;

    public MeowBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void a(a_2 model) {
        MeowBottomNavigationCell cell = new MeowBottomNavigationCell(getContext(), model);
        cell.setOnClickListener(v -> {
            for (int i = 0; i < getChildCount(); i++)
                getChildAt(i).setSelected(getChildAt(i) == cell);
            if (listener != null)
                listener.invoke(model);
        });
        addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public MeowBottomNavigationCell a(int id) {
        for (int i = 0; i < getChildCount(); i++) {
            MeowBottomNavigationCell cell = (MeowBottomNavigationCell) getChildAt(i);
            if (cell.model.c() == id)
                return cell;
        }
        return null;
    }

    public void setOnClickMenuListener(Function1<a_2, Unit> listener) {
        this.listener = listener;
    }

    public static class a_2 {
        private final int id;
        final int icon;

        public a_2(int id, int icon) {
            this.id = id;
            this.icon = icon;
        }

        public int c() {
            return id;
        }
    }
}
