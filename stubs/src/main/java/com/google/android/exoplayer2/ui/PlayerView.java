// Small working replacement for ExoPlayer's PlayerView: a FrameLayout whose children (from the
// layout) are the controls. b() shows them, a tap toggles them, and the visibility listener hears
// each change. It draws no video; player, preparer and resize mode are ignored.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import c.d.b.b.a0;
import c.d.b.b.z;

public class PlayerView extends FrameLayout {

    private e_2.c_2 visibilityListener;
    private boolean controlsShown = true;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setPlayer(a0 player) {
    }

    public void setPlaybackPreparer(z playbackPreparer) {
    }

    public void setControllerVisibilityListener(e_2.c_2 listener) {
        visibilityListener = listener;
    }

    public void setResizeMode(int resizeMode) {
    }

    /**
     * Controls shown here stay until the next tap; ExoPlayer's controller hides itself again after
     * its show timeout.
     */
    public void b() {
        if (!controlsShown) {
            showControls(View.VISIBLE);
        }
    }

    @Override
    public boolean performClick() {
        showControls(controlsShown ? View.GONE : View.VISIBLE);
        return super.performClick();
    }

    private void showControls(int visibility) {
        controlsShown = visibility == View.VISIBLE;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(visibility);
        }
        if (visibilityListener != null) {
            visibilityListener.a(visibility);
        }
    }
}
