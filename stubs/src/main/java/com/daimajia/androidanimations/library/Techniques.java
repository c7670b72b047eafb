// Plain stand-in for AndroidViewAnimations' Techniques: the animations the app plays (YoYo builds them).
package com.daimajia.androidanimations.library;

public enum Techniques {
    FadeIn, FadeInUp, FadeOutLeft, TakingOff, Wobble
}
