package app.songs;

import android.view.View;
import android.widget.Toast;

import com.cyteto.R;
import com.cyteto.SongRunActivity;

public class PreviousSongClickListener implements View.OnClickListener {

    public final SongRunActivity activity;

    public PreviousSongClickListener(SongRunActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The icon is reset to play before switching songs.
        activity.play.setImageResource(R.mipmap.play);

        // The first song in the list has no predecessor, nor has the first position before any song
        // is picked
        boolean isFirstSong = activity.song.equalsIgnoreCase("Ammamma.com  అమ్మమ్మ.కం.mp3")
                || activity.songSelected == 0;


        // Counts every click, including those at the first song, so the ad check below still
        // advances.
        activity.previousClicks++;

        if (!isFirstSong) {

            // The index is decremented only after both calls, so each of them receives
            // songSelected - 1.
            activity.updateCurrentSong(activity.songSelected - 1);

            activity.playSong(activity.songSelected - 1);

            activity.songSelected--;

        } else {

            Toast.makeText(activity.getApplicationContext(), "No previous song", Toast.LENGTH_SHORT).show();
            activity.utilities.showInterstitialAd("text");

        }

        // Every second click also shows an interstitial ad
        if (activity.previousClicks % 2 == 0) {
            activity.utilities.showInterstitialAd("text");
        }
    }
}
