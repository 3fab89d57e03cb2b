package ui.snackbar;

import android.view.View;

import com.google.android.material.snackbar.BaseTransientBottomBar;

public class SnackbarLayoutListener implements BaseTransientBottomBar.i {

    public final BaseTransientBottomBar bar;

    public SnackbarLayoutListener(BaseTransientBottomBar bottomBar) {
        this.bar = bottomBar;
    }

    @Override
    public void a(View view) {

    }
}
