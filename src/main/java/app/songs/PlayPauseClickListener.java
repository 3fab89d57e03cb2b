package app.songs;

import android.view.View;

import com.cyteto.R;
import com.cyteto.SongRunActivity;

public class PlayPauseClickListener implements View.OnClickListener {

    public final SongRunActivity activity;

    public PlayPauseClickListener(SongRunActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // With no player nothing happens. pausePlayer is true only after this button paused
        // playback and false after it started it.
        if (activity.mp != null && activity.mp.isPlaying()) {
            activity.mp.pause();
            activity.pausePlayer = true;
            // The icon shows the action the next tap performs.
            activity.play.setImageResource(R.mipmap.play);
        } else if (activity.mp != null) {
            activity.mp.start();
            activity.pausePlayer = false;
            activity.play.setImageResource(R.mipmap.pause);
        }
    }
}
