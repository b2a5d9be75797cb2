/*
 * Slides and fades single views through their ViewPropertyAnimator. A fade also switches
 * visibility: a faded-out view stops taking layout space, and a faded-in view becomes visible
 * before its alpha rises. The animator keeps its listener across calls, so the order of calls on
 * one view decides which listener runs.
 */
package app.util;

import android.animation.Animator;
import android.view.View;

/**
 * All animations run for 300 ms and ignore a null view. moveHorizontally and moveVertically only
 * set translation, leaving visibility untouched: they clear the listener that a fade left on the
 * view's animator.
 */
public class ViewAnimations {
    public static void moveHorizontally(View view, float position) {
        if (view != null) {
            view.animate()
                    .translationX(position)
                    .setDuration(300)
                    .setListener(null);
        }
    }

    public static void moveVertically(View view, float position) {
        if (view != null) {
            view.animate()
                    .translationY(position)
                    .setDuration(300)
                    .setListener(null);
        }
    }

    /**
     * Sets GONE only in onAnimationEnd, so during the fade the view stays in the layout and keeps
     * receiving touches.
     */
    public static void fadeOut(final View view) {
        if (view != null) {
            view.animate()
                    .alpha(0)
                    .setDuration(300)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            view.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
        }
    }

    /**
     * Makes the view VISIBLE when the animation starts but doesn't reset alpha first. A view
     * already at alpha 1 just reappears without a visible fade, while one left at 0 by fadeOut
     * fades in.
     */
    public static void fadeIn(final View view) {
        if (view != null) {
            view.animate()
                    .alpha(1)
                    .setDuration(300)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            view.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
        }
    }
}
