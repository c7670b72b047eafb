// Small working replacement for AndroidViewAnimations' YoYo: resets the view, then runs a real
// AnimatorSet of alpha/translation/rotation/scale for the technique and reports its end.
package com.daimajia.androidanimations.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Plays each technique as a single AnimatorSet over alpha, translation, rotation and scale, after
 * resetting those properties on the view. Unlike the library, playOn returns nothing, so a running
 * animation cannot be stopped through YoYo. There are also no delay, repeat or interpolator
 * settings, so only the duration, the listener and the end callback shape a run.
 */
public class YoYo {

    public interface AnimatorCallback {
        void call(Animator animator);
    }

    public static AnimationComposer with(Techniques technique) {
        return new AnimationComposer(technique);
    }

    public static final class AnimationComposer {
        private final Techniques technique;
        private long duration = 1000;
        private Animator.AnimatorListener listener;
        private AnimatorCallback onEnd;

        private AnimationComposer(Techniques technique) {
            this.technique = technique;
        }

        public AnimationComposer duration(long duration) {
            this.duration = duration;
            return this;
        }

        public AnimationComposer withListener(Animator.AnimatorListener listener) {
            this.listener = listener;
            return this;
        }

        public AnimationComposer onEnd(AnimatorCallback onEnd) {
            this.onEnd = onEnd;
            return this;
        }

        public void playOn(View view) {
            view.setAlpha(1f);
            view.setTranslationX(0f);
            view.setTranslationY(0f);
            view.setScaleX(1f);
            view.setScaleY(1f);
            view.setRotation(0f);
            AnimatorSet set = new AnimatorSet();
            float w = view.getWidth(), h = view.getHeight();
            switch (technique) {
                case FadeIn:
                    set.play(ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f));
                    break;
                case FadeInUp:
                    set.playTogether(ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f),
                            ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, h / 4, 0f));
                    break;
                case FadeOutLeft:
                    set.playTogether(ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f),
                            ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, -w / 4));
                    break;
                case TakingOff:
                    set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.5f),
                            ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.5f),
                            ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f));
                    break;
                case Wobble:
                    set.playTogether(ObjectAnimator.ofFloat(view, View.TRANSLATION_X,
                                    0f, -w / 4, w / 5, -w / 7, w / 10, -w / 20, 0f),
                            ObjectAnimator.ofFloat(view, View.ROTATION, 0f, -5f, 3f, -3f, 2f, -1f, 0f));
                    break;
            }
            set.setDuration(duration);
            if (listener != null)
                set.addListener(listener);
            if (onEnd != null)
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        onEnd.call(animation);
                    }
                });
            set.start();
        }
    }
}
