/*
 * Connects swipe-to-dismiss to the bar: a finished swipe hides the view and dispatches a swipe
 * dismiss, while an active drag pauses the manager's timeout and a return to idle restores it.
 */
package com.google.android.material.snackbar;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.snackbar.BaseTransientBottomBar;

/**
 * Relays swipe state changes of the bar to the SnackbarManager. Any state other than idle,
 * dragging or settling is ignored.
 */
public class SnackbarSwipeListener implements SwipeDismissBehavior.OnDismissListener {

    public final BaseTransientBottomBar bar;

    public SnackbarSwipeListener(BaseTransientBottomBar bottomBar) {
        this.bar = bottomBar;
    }

    @Override
    public void onDismiss(View view) {
        // Hides the swiped view at once, then tells the bar the dismiss came from a swipe.
        view.setVisibility(View.GONE);
        bar.dispatchDismiss(BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_SWIPE);
    }

    @Override
    public void onDragStateChanged(int state) {
        switch (state) {
            // Dragging and settling share this branch, so the timeout stays paused through the
            // whole gesture.
            case SwipeDismissBehavior.STATE_DRAGGING:
            case SwipeDismissBehavior.STATE_SETTLING:
                SnackbarManager.getInstance().pauseTimeout(bar.managerCallback);
                break;
            case SwipeDismissBehavior.STATE_IDLE:
                SnackbarManager.getInstance().restoreTimeoutIfPaused(bar.managerCallback);
                break;
        }
    }
}
