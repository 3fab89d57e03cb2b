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
        // With no player nothing happens. suppressResume is true only after this button paused
        // playback and false after it started it.
        if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
            activity.mediaPlayer.pause();
            activity.suppressResume = true;
            // The icon shows the action the next tap performs.
            activity.playButton.setImageResource(R.mipmap.play);
        } else if (activity.mediaPlayer != null) {
            activity.mediaPlayer.start();
            activity.suppressResume = false;
            activity.playButton.setImageResource(R.mipmap.pause);
        }
    }
}
