/*
 * Plays short one-shot or looping YoYo animations on views through one shared instance, and tracks
 * in the public animating flag whether a listener-backed animation is running. Every method except
 * zoomIn attaches an AnimationListener. That listener sets the flag on start, clears it on end or
 * cancel, and reports completion to the caller's ResultCallback with a null result.
 */
package com.quanerix.photocompressor.utility;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public class AnimationHelper {
    private static AnimationHelper instance;
    /**
     * True between an animation's start and its end or cancellation. Overlapping animations all
     * write this one field, so the first of them to finish clears it while the others may still be
     * running.
     */
    public boolean animating;

    private AnimationHelper() {
    }

    public static AnimationHelper getInstance() {
        if (instance == null) {
            instance = new AnimationHelper();
        }

        return instance;
    }

    /**
     * Durations are in milliseconds, and repeat(0) plays the pulse once.
     */
    public void pulseOnce(View view, ResultCallback callback) {
        YoYo.with(Techniques.Pulse)
                .duration(200)
                .repeat(0)
                .withListener(new AnimationListener(callback))
                .playOn(view);
    }

    /**
     * With infinite repeats the animation never ends on its own, so the callback and the reset of
     * animating wait until it is stopped.
     */
    public void pulseRepeat(View view, ResultCallback callback) {
        YoYo.with(Techniques.Pulse)
                .duration(1000)
                .repeatMode(ValueAnimator.REVERSE)
                .repeat(YoYo.INFINITE)
                .withListener(new AnimationListener(callback))
                .playOn(view);
    }

    public void slideOutRight(View view, ResultCallback callback) {
        YoYo.with(Techniques.SlideOutRight)
                .duration(300)
                .repeat(0)
                .withListener(new AnimationListener(callback))
                .playOn(view);
    }

    public void slideInRight(View view, ResultCallback callback) {
        YoYo.with(Techniques.SlideInRight)
                .duration(300)
                .repeat(0)
                .withListener(new AnimationListener(callback))
                .playOn(view);
    }

    public void slideOutLeft(View view, ResultCallback callback) {
        YoYo.with(Techniques.SlideOutLeft)
                .duration(300)
                .repeat(0)
                .withListener(new AnimationListener(callback))
                .playOn(view);
    }


    public void bounceInUp(View view, ResultCallback callback) {
        YoYo.with(Techniques.BounceInUp)
                .duration(300)
                .repeat(0)
                .withListener(new AnimationListener(callback))
                .playOn(view);
    }

    public void slideOutDown(View view, ResultCallback callback) {
        YoYo.with(Techniques.SlideOutDown)
                .duration(300)
                .repeat(0)
                .withListener(new AnimationListener(callback))
                .playOn(view);
    }

    /**
     * Has no listener, so it neither touches animating nor reports completion.
     */
    public void zoomIn(View view) {
        YoYo.with(Techniques.ZoomIn)
                .duration(1000)
                .repeat(0)
                .playOn(view);
    }

    private class AnimationListener implements Animator.AnimatorListener {
        private ResultCallback callback;

        public AnimationListener(ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animating = false;

            // The callback may be null, and when present it always receives null as its result.
            if (callback != null)
                callback.onResult(null);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            animating = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}
