package app.songs;

import android.view.View;
import android.widget.Toast;

import com.cyteto.R;
import com.cyteto.SongRunActivity;

public class RepeatClickListener implements View.OnClickListener {

    public final SongRunActivity activity;

    public RepeatClickListener(SongRunActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Toggles repeatSongFlag. The icon is repeat_focused while it is on and plain repeat while
        // it is off, and a toast confirms each change.
        if (activity.repeatSongFlag) {
            activity.repeatSongFlag = false;

            Toast.makeText(activity.getApplicationContext(), "Repeat is OFF", Toast.LENGTH_SHORT).show();
            activity.repeatSong.setImageResource(R.mipmap.repeat);
        } else {
            activity.repeatSongFlag = true;

            Toast.makeText(activity.getApplicationContext(), "Repeat is ON", Toast.LENGTH_SHORT).show();
            activity.repeatSong.setImageResource(R.mipmap.repeat_focused);
        }
    }
}
