/*
 * Keeps the splash screen up for about 2.5 seconds on a background thread, then starts
 * SongRunActivity and finishes the splash activity.
 */
package app.songs;

import android.content.Intent;

import com.cyteto.SongRunActivity;
import com.cyteto.SplashActivity;

public class SplashThread extends Thread {

    public final SplashActivity activity;

    public SplashThread(SplashActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            int waited = 0;
            // Splash screen pause time
            while (waited < 2500) {
                // Twenty-five sleeps of 100 ms. An interrupt skips the launch and goes straight to
                // finish.
                Thread.sleep(100);
                waited += 100;
            }
            Intent intent = new Intent(activity, SongRunActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (InterruptedException ignored) {
        } finally {
            // Runs on success and on interrupt alike, so the splash activity is finished on both
            // paths.
            activity.finish();
        }
    }
}
