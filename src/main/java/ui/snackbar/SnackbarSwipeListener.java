package ui.snackbar;

import ui.snackbar.h;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.snackbar.BaseTransientBottomBar;

/**
 * Relays swipe state changes of the bar to h.b(). Any state other than 0, 1 or 2 is ignored.
 */
public class SnackbarSwipeListener implements SwipeDismissBehavior.b_2 {

    public final BaseTransientBottomBar bar;

    public SnackbarSwipeListener(BaseTransientBottomBar bottomBar) {
        this.bar = bottomBar;
    }

    @Override
    public void a(int state) {
        // 1 and 2 are the dragging and settling states, 0 is idle
        switch (state) {
            case 1:
            case 2:
                h.b().f(bar.i_3);
                break;
            case 0:
                h.b().g(bar.i_3);
                break;
        }
    }
}
