package app.songs;

import android.view.View;
import android.widget.Toast;

import com.cyteto.R;
import com.cyteto.SongRunActivity;

public class NextSongClickListener implements View.OnClickListener {

    public final SongRunActivity activity;

    public NextSongClickListener(SongRunActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The icon is reset to play before switching songs.
        activity.play.setImageResource(R.mipmap.play);

        // The last song in the list has no successor
        boolean isLastSong = activity.song.equalsIgnoreCase("Veyi Padagalu వేయి పడగలు.mp3");

        // Incremented on every click, including at the last song, and drives the ad check below.
        activity.nextClicks++;
        if (!isLastSong) {
            // The index is incremented only after both calls, so each of them receives
            // songSelected + 1.
            activity.updateCurrentSong(activity.songSelected + 1);
            activity.playSong(activity.songSelected + 1);
            activity.songSelected++;
        } else {
            Toast.makeText(activity.getApplicationContext(), "song finished", Toast.LENGTH_SHORT).show();
            activity.utilities.showInterstitialAd("text");
        }

        // Every second click also shows an interstitial ad
        if (activity.nextClicks % 2 == 0) {
            activity.utilities.showInterstitialAd("text");
        }
    }
}
