package com.google.android.material.snackbar;

public class SnackbarHideRunnable implements Runnable {

    public final SnackbarLayoutListener host;

    public SnackbarHideRunnable(SnackbarLayoutListener bottomBar) {
        this.host = bottomBar;
    }

    @Override
    public void run() {
        // Reaches the bar through the listener's field and passes the value 3 unchanged.
        host.bar.onViewHidden(3);
    }
}
