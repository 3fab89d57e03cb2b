/*
 * Test helpers shared by the launch, menu, player and ringtone tests. openPlayer builds and
 * resumes the player screen under a paused frame clock. pass and idle move the main looper's clock
 * forward in frame-sized steps. icon and shownAds read back the drawable a view was given and the
 * interstitials logged so far. Tests open the player through openPlayer so that the 10 s duration
 * and the paused frames always hold.
 */
package com.cyteto;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Opens the player screen as Robolectric hosts it, with 10 s of media info for every song. Frames
 * are paused, so that animations (the falling leaves, which every player screen's timer goes on
 * dropping) advance only with the time a test lets pass instead of moving the clock themselves.
 */
public final class Host {

    static ActivityController<SongRunActivity> openPlayer() {
        ShadowChoreographer.setPaused(true);
        // Every MediaPlayer source reports a 10000 ms duration. Tests can therefore reach a song's
        // end with pass(10500) and seek to exact millisecond positions.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        ActivityController<SongRunActivity> controller = Robolectric.buildActivity(SongRunActivity.class).setup();
        idle();
        return controller;
    }

    /** Runs what is due and lets one frame's time pass, so that views lay out and draw. */
    public static void idle() {
        pass(ShadowChoreographer.getFrameDelay().toMillis());
    }

    /** Lets the time pass frame by frame, as on a device. */
    public static void pass(long ms) {
        long frame = ShadowChoreographer.getFrameDelay().toMillis();
        // Moves one frame at a time and cuts the last step to what is left: with 16 ms frames,
        // pass(100) runs six 16 ms steps and then one 4 ms step.
        for (long passed = 0; passed < ms; passed += frame) {
            ShadowLooper.idleMainLooper(Math.min(frame, ms - passed), TimeUnit.MILLISECONDS);
        }
    }

    static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The ad units of the interstitials shown so far. */
    static List<String> shownAds() {
        List<String> units = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InterstitialAd")) {
            // Log lines read "shown: " followed by the unit. The prefix is stripped, so the list
            // holds bare ad unit ids in the order they were shown.
            units.add(item.msg.replace("shown: ", ""));
        }
        return units;
    }
}
