// Small working replacement for Material's Snackbar: k() puts a bar with the text (and the action
// button, which runs its listener and dismisses) into the nearest FrameLayout above the anchor, or the
// anchor's root view, and takes it away when the duration is over. A detached anchor shows nothing.
package com.google.android.material.snackbar;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class Snackbar {

    public static final int LENGTH_LONG = 0;

    private final View anchor;
    private final CharSequence text;
    private final int duration;
    private CharSequence actionText;
    private View.OnClickListener action;

    private Snackbar(View anchor, CharSequence text, int duration) {
        this.anchor = anchor;
        this.text = text;
        this.duration = duration;
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar(view, text, duration);
    }

    public Snackbar setAction(CharSequence text, View.OnClickListener listener) {
        actionText = text;
        action = listener;
        return this;
    }

    public void k() {
        if (anchor == null || !anchor.isAttachedToWindow())
            return;
        ViewGroup parent = findParent();
        if (parent == null)
            return;
        Context context = anchor.getContext();
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0xFF323232);
        TextView message = new TextView(context);
        message.setTextColor(Color.WHITE);
        message.setText(text);
        bar.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        // A null listener still shows a button that only dismisses; Material hides the action when
        // the text is empty or the listener null.
        if (actionText != null) {
            Button button = new Button(context);
            button.setText(actionText);
            button.setOnClickListener(v -> {
                if (action != null)
                    action.onClick(v);
                dismiss(bar);
            });
            bar.addView(button);
        }
        if (parent instanceof FrameLayout)
            parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        else
            parent.addView(bar);
        // LENGTH_LONG (0) lasts 2750 ms, LENGTH_SHORT (-1) 1500 ms, LENGTH_INDEFINITE (-2) until the action.
        if (duration != -2)
            new Handler(Looper.getMainLooper()).postDelayed(() -> dismiss(bar),
                    duration > 0 ? duration : duration == -1 ? 1500 : 2750);
    }

    // ScrollViews take one child only, so the bar goes to the next FrameLayout above them.
    private ViewGroup findParent() {
        View view = anchor;
        while (view != null) {
            // Stops at the nearest FrameLayout; Material keeps walking up to a CoordinatorLayout
            // or the android.R.id.content frame.
            if (view instanceof FrameLayout && !(view instanceof ScrollView) && !(view instanceof HorizontalScrollView))
                return (ViewGroup) view;
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        // Falls back to the root view; Material's make() throws IllegalArgumentException when no
        // suitable parent is found.
        View root = anchor.getRootView();
        return root instanceof ViewGroup ? (ViewGroup) root : null;
    }

    private static void dismiss(View bar) {
        if (bar.getParent() instanceof ViewGroup)
            ((ViewGroup) bar.getParent()).removeView(bar);
    }
}
