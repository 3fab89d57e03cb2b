/*
 * Exercises the player screen through real touch and click dispatch. It covers row taps, the
 * transport buttons, repeat, the seek bar, audio focus, lifecycle and screen-off handling, the
 * falling-leaf timer, and the helper and parser rules the screen relies on. Each test opens a
 * fresh player through Host, so every song lasts 10 s and time moves only through pass and idle.
 * The three constants are the asset names in list order; activity.song holds the file name with
 * its extension, while labels show the title without it.
 */
package com.cyteto;

import static com.cyteto.Host.icon;
import static com.cyteto.Host.idle;
import static com.cyteto.Host.openPlayer;
import static com.cyteto.Host.pass;
import static com.cyteto.Host.shownAds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import app.songs.FeedbackAdHelper;
import app.songs.SongParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    static final String FIRST = "Ammamma.com  అమ్మమ్మ.కం.mp3";
    static final String MIDDLE = "Ammamma.mp3";
    static final String LAST = "Veyi Padagalu వేయి పడగలు.mp3";

    final ActivityController<SongRunActivity> controller = openPlayer();
    final SongRunActivity activity = controller.get();

    /**
     * Sends a down and an up 50 ms apart at the same point, which views treat as a tap.
     */
    static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void tapRow(SongRunActivity activity, int row) {
        RecyclerView list = activity.findViewById(R.id.card_recycler_view);
        View child = list.getChildAt(row);
        // Touches the list itself, 5 px inside the row's top-left corner, so the RecyclerView's
        // own touch handling picks the row.
        touch(list, child.getLeft() + 5, child.getTop() + 5);
    }

    static void click(SongRunActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void tapOnRowPlaysThatSong() {
        tapRow(activity, 2);
        // Row 2 is the last asset; the title label drops the .mp3 extension.
        assertEquals(LAST, activity.song);
        assertEquals("Veyi Padagalu వేయి పడగలు", activity.songTitleLabel.getText().toString());
        assertTrue(activity.mp.isPlaying());
        assertEquals(R.mipmap.pause, icon(activity.play));
    }

    @Test
    public void playPauseTogglesThePlayer() {
        tapRow(activity, 0);
        click(activity, R.id.btnPlay);
        assertFalse(activity.mp.isPlaying());
        // pausePlayer marks a pause made by the user. The focus and lifecycle tests rely on it so
        // that a user pause is not resumed.
        assertTrue(activity.pausePlayer);
        assertEquals(R.mipmap.play, icon(activity.play));
        click(activity, R.id.btnPlay);
        assertTrue(activity.mp.isPlaying());
        assertFalse(activity.pausePlayer);
        assertEquals(R.mipmap.pause, icon(activity.play));
    }

    @Test
    public void nextPlaysTheFollowingSongAndAdsAtTheEndAndEverySecondClick() {
        tapRow(activity, 0);
        click(activity, R.id.btnNext);
        // idle runs the work that is due, including any interstitial load, before the song and ad
        // counts are read.
        idle();
        assertEquals(MIDDLE, activity.song);
        assertEquals(1, activity.songSelected);
        assertTrue(activity.mp.isPlaying());
        assertEquals(0, shownAds().size());
        click(activity, R.id.btnNext);
        idle();
        assertEquals(LAST, activity.song);
        // The second Next both reaches the last song and is the second click, and one interstitial
        // has been shown.
        assertEquals(1, shownAds().size());
        click(activity, R.id.btnNext);
        idle();
        assertEquals(LAST, activity.song);
        // At the last song, Next keeps that song, shows a toast, and a second interstitial
        // follows.
        assertEquals("song finished", ShadowToast.getTextOfLatestToast());
        assertEquals(2, shownAds().size());
    }

    @Test
    public void previousPlaysTheSongBeforeAndAdsAtTheStartAndEverySecondClick() {
        tapRow(activity, 2);
        click(activity, R.id.btnPrev);
        idle();
        assertEquals(MIDDLE, activity.song);
        assertEquals(1, activity.songSelected);
        assertTrue(activity.mp.isPlaying());
        assertEquals(0, shownAds().size());
        click(activity, R.id.btnPrev);
        idle();
        assertEquals(FIRST, activity.song);
        assertEquals(1, shownAds().size());
        click(activity, R.id.btnPrev);
        idle();
        assertEquals(FIRST, activity.song);
        // At the first song, Prev keeps it, shows a toast, and a second interstitial follows,
        // mirroring Next.
        assertEquals("No previous song", ShadowToast.getTextOfLatestToast());
        assertEquals(2, shownAds().size());
    }

    @Test
    public void previousBeforeAnySongIsPickedStaysAtTheStart() {
        click(activity, R.id.btnPrev);
        assertEquals("No previous song", ShadowToast.getTextOfLatestToast());
        // Before any tap the screen already holds the middle asset with index 0, and Prev changes
        // neither.
        assertEquals(MIDDLE, activity.song);
        assertEquals(0, activity.songSelected);
    }

    @Test
    public void repeatTogglesAndDecidesWhatFollowsACompletedSong() {
        click(activity, R.id.btnRepeat);
        assertEquals("Repeat is ON", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.repeat_focused, icon(activity.repeatSong));
        tapRow(activity, 0);
        // 10.5 s is just past the 10 s duration, so completion has fired; with repeat on, the same
        // song starts again.
        pass(10500);
        assertEquals(FIRST, activity.song);
        assertTrue(activity.mp.isPlaying());

        click(activity, R.id.btnRepeat);
        assertEquals("Repeat is OFF", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.repeat, icon(activity.repeatSong));
        pass(10500);
        // With repeat off, completion moves on to the next song, index 1.
        assertEquals(MIDDLE, activity.song);
        assertEquals(1, activity.songSelected);
        assertTrue(activity.mp.isPlaying());

        tapRow(activity, 2);
        pass(10500);
        // Completing the last song with repeat off stops playback, shows the play icon and brings
        // one interstitial.
        assertFalse(activity.mp.isPlaying());
        assertEquals(R.mipmap.play, icon(activity.play));
        assertEquals(1, shownAds().size());
    }

    @Test
    public void seekBarDragMovesThePlayerAndTheLabelsFollowIt() {
        tapRow(activity, 0);
        SeekBar bar = activity.songProgressBar;
        // A touch at the middle of the track, measured inside the padding, maps to 50 of the bar's
        // 100 steps.
        int width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        touch(bar, bar.getPaddingLeft() + width / 2f, bar.getHeight() / 2f);
        pass(100);
        // Half of the 10 s duration gives 5000 ms, shown as 0:05 against a total of 0:10.
        assertEquals("0:05", activity.songCurrentDurationLabel.getText().toString());
        assertEquals("0:10", activity.songTotalDurationLabel.getText().toString());
        assertEquals(50, bar.getProgress());
        // Two more seconds of playback put the position at 7000 ms, so the labels show 0:07 and
        // the bar 70.
        pass(2000);
        assertEquals("0:07", activity.songCurrentDurationLabel.getText().toString());
        assertEquals(70, bar.getProgress());

        click(activity, R.id.btnPlay);
        touch(bar, bar.getPaddingLeft() + width / 2f, bar.getHeight() / 2f);
        idle();
        // Seeking while paused moves to 5000 ms but does not restart playback.
        assertEquals(5000, activity.mp.getCurrentPosition());
        assertFalse(activity.mp.isPlaying());
    }

    @Test
    public void audioFocusLossPausesAndGainResumesOnlyWhatTheLossPaused() {
        // Takes the listener that the screen passed with its last audio focus request, so the
        // calls below reach the screen directly.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) activity
                .getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        tapRow(activity, 0);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(activity.mp.isPlaying());
        assertEquals(R.mipmap.play, icon(activity.play));
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(activity.mp.isPlaying());
        assertEquals(R.mipmap.pause, icon(activity.play));

        click(activity, R.id.btnPlay);
        // After a user pause, even a full loss followed by a gain leaves the player paused.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(activity.mp.isPlaying());
    }

    @Test
    public void leavingPausesAndComingBackResumesButAUserPauseStays() {
        tapRow(activity, 0);
        // Pausing the activity with the screen on pauses playback and shows the play icon;
        // resuming restores both.
        controller.pause();
        assertFalse(activity.mp.isPlaying());
        assertEquals(R.mipmap.play, icon(activity.play));
        controller.resume();
        assertTrue(activity.mp.isPlaying());
        assertEquals(R.mipmap.pause, icon(activity.play));

        click(activity, R.id.btnPlay);
        controller.pause();
        controller.resume();
        assertFalse(activity.mp.isPlaying());
    }

    @Test
    public void screenOffKeepsPlayingAndWakesTheScreenThenGivesTheLocksBack() {
        tapRow(activity, 0);
        // With the screen reported off, leaving the activity keeps the music going, takes a wake
        // lock and disables the keyguard.
        shadowOf(activity.pm).setIsScreenOn(false);
        controller.pause();
        assertTrue(activity.mp.isPlaying());
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        assertFalse(shadowOf(activity.keyguardLock).isEnabled());
        shadowOf(activity.pm).setIsScreenOn(true);
        controller.resume();
        // Coming back with the screen on gives the wake lock back; the keyguard is re-enabled only
        // on destroy.
        assertFalse(wakeLock.isHeld());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(activity.keyguardLock).isEnabled());
    }

    @Test
    public void backStopsTheRefreshLoopReleasesThePlayerAndClosesTheScreen() {
        tapRow(activity, 0);
        // Keeps the player reference, because back sets the field to null.
        MediaPlayer player = activity.mp;
        activity.onBackPressed();
        assertFalse(activity.handler.hasCallbacks(activity.mUpdateTimeTask));
        assertNull(activity.mp);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theTimerDropsAnAnimatedLeafOnTheMainLayout() throws InterruptedException {
        // The leaf timer runs on the real clock. The loop therefore sleeps in real time and idles
        // the main looper so that work handed to it runs, giving up after about 5 s.
        for (int i = 0; i < 500 && activity.viewArrayList.isEmpty(); i++) {
            Thread.sleep(10);
            idle();
        }
        ImageView leaf = (ImageView) activity.viewArrayList.get(0);
        assertEquals(activity.mainLayout, leaf.getParent());
        int leafDrawable = icon(leaf);
        assertTrue(Arrays.stream(activity.drawables).anyMatch(id -> id == leafDrawable));
        // Leaves are 30 dp wide, converted to pixels with the screen density.
        assertEquals((int) (30 * activity.density), leaf.getLayoutParams().width);
        // 16.1 s of frames lets the drop finish 200 dp below the bottom of the screen, with a
        // rotation between 50 and 150 degrees.
        pass(16100);
        assertEquals(activity.screenRect.bottom + 200 * activity.density, leaf.getTranslationY(), 0.01);
        assertTrue(leaf.getRotation() >= 50 && leaf.getRotation() <= 150);

        controller.pause().stop().destroy();
        // Once the screen is destroyed, the timer refuses new tasks, so no more leaves can be
        // scheduled.
        assertThrows(IllegalStateException.class, () -> activity.leafTimer.schedule(activity.new spawnLeaf(), 0));
    }

    @Test
    public void longTitlesAreCutTo25CharactersAndDots() {
        HashMap<String, String> longSong = new HashMap<>();
        longSong.put("songTitle", "A title of thirty characters!");
        activity.songsList.add(longSong);
        // Adds a row that has only a title and plays its index directly.
        activity.playSong(activity.songsList.size() - 1);
        // The 29-character title keeps its first 25 characters and gets three dots.
        assertEquals("A title of thirty charact...", activity.songTitleLabel.getText().toString());
    }

    @Test
    public void parserKeepsOnlyLowerCaseMp3NamesAndAccumulates() {
        SongParser parser = new SongParser();
        parser.parseSongs(new String[]{"b.mp3", "notes.txt", "LOUD.MP3", "images"});
        // The first call keeps only b.mp3: uppercase MP3, other extensions and names without .mp3
        // are dropped. An empty second call still returns the stored row, and c.mp3 makes two, so
        // results build up inside the parser.
        assertEquals("[{songTitle=b}]", parser.parseSongs(new String[]{}).toString());
        assertEquals(2, parser.parseSongs(new String[]{"c.mp3"}).size());
    }

    @Test
    public void helperFormattingAndPercentRules() {
        FeedbackAdHelper helper = new FeedbackAdHelper(activity);
        // 3725000 ms is 1 h 2 min 5 s: hours and minutes are not padded, while seconds always take
        // two digits.
        assertEquals("1:2:05", helper.formatDuration(3725000));
        assertEquals("1:05", helper.formatDuration(65000));
        assertEquals("0:00", helper.formatDuration(0));
        // 30 s of 120 s is 25 percent.
        assertEquals(25, helper.progressPercent(30000, 120000));
        assertEquals(0, helper.progressPercent(0, 999));
        assertEquals(Integer.MAX_VALUE, helper.progressPercent(2000, 999));
        assertEquals(1000, helper.scaleByPercent(50, 3999));
    }
}
