package com.google.android.material.snackbar;

import android.view.View;

import com.google.android.material.snackbar.BaseTransientBottomBar;

public class SnackbarLayoutListener implements BaseTransientBottomBar.OnAttachStateChangeListener {

    public final BaseTransientBottomBar bar;

    public SnackbarLayoutListener(BaseTransientBottomBar bottomBar) {
        this.bar = bottomBar;
    }

    @Override
    public void onViewAttachedToWindow(View view) {

    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        // A bar whose view leaves the window while shown or queued is hidden as a manual dismiss.
        if (bar.isShownOrQueued()) {
            BaseTransientBottomBar.handler.post(new SnackbarHideRunnable(this));
        }
    }
}
