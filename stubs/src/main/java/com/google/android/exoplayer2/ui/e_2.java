// Plain stand-in for ExoPlayer's PlayerControlView: only its VisibilityListener type.
package com.google.android.exoplayer2.ui;

public class e_2 {

    public interface c_2 {
        void a(int visibility);
    }
}
