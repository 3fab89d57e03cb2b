/*
 * Watches touches on a RecyclerView. When a touch ends as a single tap over a row, it records that
 * row and its adapter position on SongRunActivity and plays the song at that position. It never
 * intercepts, so scrolling and the rows' own touch handling carry on.
 */
package app.songs;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.cyteto.SongRunActivity;

public class SongRunTouchListener implements RecyclerView.OnItemTouchListener {

    public final SongRunActivity activity;

    public final GestureDetector gestureDetector;

    public SongRunTouchListener(final SongRunActivity activity) {
        this.activity = activity;
        // Because onSingleTapUp returns true, the detector reports true only for the up event that
        // completes a single tap. Downs, scrolls and long presses report false.
        this.gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent event) {
        // No Operation
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // No Operation
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
        // A single tap on a row selects and plays that song
        activity.tappedRow = rv.findChildViewUnder(event.getX(), event.getY());
        if (activity.tappedRow != null && gestureDetector.onTouchEvent(event)) {
            // The adapter position of the tapped view becomes both tappedPosition and songSelected before
            // playback.
            activity.tappedPosition = rv.getChildAdapterPosition(activity.tappedRow);
            activity.updateCurrentSong(activity.songSelected = activity.tappedPosition);
            activity.playSong(activity.tappedPosition);
        }
        // Returning false leaves every event with the RecyclerView, so this listener's
        // onTouchEvent is not called.
        return false;
    }
}
