/*
 * Handles a click on any view it is set on by passing the stored activity to
 * SongRunActivity.launchOptions.
 */
package app.songs;

import android.view.View;

import com.cyteto.SongRunActivity;

public class SongRunClickListener implements View.OnClickListener {

    public final SongRunActivity activity;

    public SongRunClickListener(SongRunActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        SongRunActivity.launchOptions(activity);
    }
}
