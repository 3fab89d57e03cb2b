/*
 * Runs on the shared handler after the layout listener posts it, hiding that listener's bar with a
 * manual dismiss event.
 */
package com.google.android.material.snackbar;

public class SnackbarHideRunnable implements Runnable {

    public final SnackbarLayoutListener host;

    public SnackbarHideRunnable(SnackbarLayoutListener host) {
        this.host = host;
    }

    @Override
    public void run() {
        // Reaches the bar through the listener's field.
        host.bar.onViewHidden(BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_MANUAL);
    }
}
