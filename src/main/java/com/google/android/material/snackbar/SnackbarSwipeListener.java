package com.google.android.material.snackbar;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.snackbar.BaseTransientBottomBar;

/**
 * Relays swipe state changes of the bar to the SnackbarManager. Any state other than 0, 1 or 2 is
 * ignored.
 */
public class SnackbarSwipeListener implements SwipeDismissBehavior.OnDismissListener {

    public final BaseTransientBottomBar bar;

    public SnackbarSwipeListener(BaseTransientBottomBar bottomBar) {
        this.bar = bottomBar;
    }

    @Override
    public void onDismiss(View view) {
        view.setVisibility(View.GONE);
        bar.dispatchDismiss(BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_SWIPE);
    }

    @Override
    public void onDragStateChanged(int state) {
        // 1 and 2 are the dragging and settling states, 0 is idle
        switch (state) {
            case 1:
            case 2:
                SnackbarManager.getInstance().pauseTimeout(bar.managerCallback);
                break;
            case 0:
                SnackbarManager.getInstance().restoreTimeoutIfPaused(bar.managerCallback);
                break;
        }
    }
}
