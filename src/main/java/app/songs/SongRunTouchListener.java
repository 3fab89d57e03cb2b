package app.songs;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.cyteto.SongRunActivity;

public class SongRunTouchListener implements RecyclerView.r {

    public final SongRunActivity activity;

    public final GestureDetector gestureDetector;

    public SongRunTouchListener(final SongRunActivity activity) {
        this.activity = activity;
        // Only a completed single tap returns true, so scrolls and long presses do not select a
        // row.
        this.gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public void b(RecyclerView rv, MotionEvent event) {
        // No Operation
    }

    @Override
    public void a(boolean disallowIntercept) {
        // No Operation
    }

    @Override
    public boolean a(RecyclerView rv, MotionEvent event) {
        // A single tap on a row selects and plays that song
        activity.panelView = rv.a(event.getX(), event.getY());
        // With no row under the touch, the detector does not see the event.
        if (activity.panelView != null && gestureDetector.onTouchEvent(event)) {
            // The value from rv.e for the tapped view becomes both counter and currentIndex before
            // playback.
            activity.counter = rv.e(activity.panelView);
            activity.updateCurrentSong(activity.currentIndex = activity.counter);
            activity.playSong(activity.counter);
        }
        // Always returns false, so RecyclerView keeps handling its own scrolling.
        return false;
    }
}
