/*
 * Follows the real start path from end to end. It resolves the launcher intent and lets the splash
 * thread finish. It then builds the player from the exact intent the splash started and reads the
 * song titles off the list rows.
 */
package com.cyteto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: a tap on the launcher opens the splash, which opens the player screen. Also
 * the README's start command, so it prints what the player screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensSplashThenPlayerListingTheSongs() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.cyteto");
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        // join waits out the thread's real-time splash delay, so the started intent and the finish
        // are recorded before they are checked.
        splash.splashThread.join();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SongRunActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        SongRunActivity player = Robolectric.buildActivity(SongRunActivity.class, next).setup().get();
        // Drains the main looper so the RecyclerView binds and lays out its rows; before that the
        // list has no children to read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = player.findViewById(R.id.card_recycler_view);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.append(((TextView) list.getChildAt(i).findViewById(R.id.text)).getText()).append('\n');
        }
        System.out.print("Player screen songs:\n" + shown);
        // Titles appear without the .mp3 extension and in the order the songs are listed.
        assertEquals("Ammamma.com  అమ్మమ్మ.కం\nAmmamma\nVeyi Padagalu వేయి పడగలు\n", shown.toString());
    }
}
