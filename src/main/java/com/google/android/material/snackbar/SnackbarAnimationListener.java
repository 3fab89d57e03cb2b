/*
 * Drives a bar's exit animation. When it starts, the bar's content fades out over the library's
 * fade duration with no delay. When it ends, the bar is told it is hidden, with the dismiss event
 * given at construction.
 */
package com.google.android.material.snackbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.snackbar.BaseTransientBottomBar;

public class SnackbarAnimationListener extends AnimatorListenerAdapter {

    public final BaseTransientBottomBar bar;

    public final int dismissEvent;

    public SnackbarAnimationListener(BaseTransientBottomBar bar, int dismissEvent) {
        this.bar = bar;
        this.dismissEvent = dismissEvent;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // The bar's content view is its content callback, the first child of its view.
        ((ContentViewCallback) bar.view.getChildAt(0)).animateContentOut(0, BaseTransientBottomBar.ANIMATION_FADE_DURATION);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        bar.onViewHidden(dismissEvent);
    }
}
