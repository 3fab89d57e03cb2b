/*
 * Plays songs bundled as app assets on one screen, with a song list, player buttons and a seek
 * bar, while leaf images fall across the layout. onCreate lists the assets, builds songsList
 * through SongParser, and wires the buttons and list touches to listener classes that are given
 * this activity. It also starts the leaf timer, the media player and audio focus. playSong loads
 * the asset named by the song field, so updateCurrentSong must set that field for an index before
 * that index is played. A handler loop refreshes the time labels and seek bar every 100 ms, and an
 * options dialog copies the current asset to external storage and registers it as the default
 * ringtone, the alarm or a contact's custom ringtone. Lifecycle and audio focus callbacks pause
 * and resume the one shared MediaPlayer, which becomes null once it is released.
 */
package com.cyteto;

import android.Manifest.permission;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.songs.FeedbackAdHelper;
import app.songs.NextSongClickListener;
import app.songs.PermissionActivity;
import app.songs.PlayPauseClickListener;
import app.songs.PreviousSongClickListener;
import app.songs.RepeatClickListener;
import app.songs.SongInfo;
import app.songs.SongListAdapter;
import app.songs.SongParser;
import app.songs.SongRunClickListener;
import app.songs.SongRunTouchListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the completion, seek bar and audio focus callbacks itself, so that it can register
 * this same object with the player, the bar and the AudioManager.
 */
public class SongRunActivity extends PermissionActivity implements MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener, AudioManager.OnAudioFocusChangeListener {
    public ImageButton next;
    public ImageButton prev;
    public ImageButton setRing;
    public ImageButton repeatSong;
    /**
     * Shared by every callback and listener. onBackPressed and onDestroy release it and set it to
     * null, which is why each user checks for null first.
     */
    public MediaPlayer mp;
    public SeekBar songProgressBar;
    public TextView songTitleLabel;
    public TextView songCurrentDurationLabel;
    public TextView songTotalDurationLabel;
    /**
     * Formats durations, converts between percentages and milliseconds, shows interstitial ads and
     * feedback. Its context is the application context passed in onCreate.
     */
    public FeedbackAdHelper utilities;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the main thread, so runnables posted here may update views.
     */
    public final Handler handler = new Handler();
    public RelativeLayout mainLayout;
    public ImageButton play;
    public View tappedRow;
    /**
     * Pool of images; each new leaf picks one of these at random.
     */
    public  final int[] drawables = new int[]{R.drawable.leaf1, R.drawable.leaf2, R.drawable.leaf3,
            R.drawable.leaf4, R.drawable.leaf5, R.drawable.flower};
    /**
     * Each spawned leaf is appended here at the same moment it is added to mainLayout.
     */
    public  final ArrayList<View> viewArrayList = new ArrayList<>();
    /**
     * Filled in onCreate from the display size. Its right edge bounds the random start x of a leaf
     * and its bottom edge sets how far a leaf falls.
     */
    public final Rect screenRect = new Rect();
    public final SongParser songParser = new SongParser();
    /**
     * Index of the choice last tapped in the options dialog: 0 ringtone, 1 alarm, 2 assign to a
     * contact.
     */
    public int selected = 0;
    public PowerManager pm;
    /**
     * Created once in onPause when the screen is off and re-enabled in onDestroy.
     */
    public KeyguardManager.KeyguardLock keyguardLock;
    /**
     * Wake lock taken in onPause with the screen off; onResume releases it if it is still held.
     */
    public PowerManager.WakeLock wakelock;
    public final Timer leafTimer = new Timer();
    /**
     * When true, onResume does not restart playback even if onPause had paused it.
     */
    public boolean pausePlayer = false;
    /**
     * Asset file name read by playSong, saveAsRingtone and the contact assignment.
     * updateCurrentSong rebuilds it from a title.
     */
    public String song = "Ammamma.mp3";
    /**
     * Set by onBackPressed so that onPause skips its pause handling while the screen is closing.
     */
    public boolean activity_destroy = false;
    /**
     * Index into songsList of the song now playing; onCompletion moves it forward by one.
     */
    public int songSelected = 0;
    public int previousClicks = 0;
    public float density;
    /**
     * When true, onCompletion replays the same index instead of moving on.
     */
    public boolean repeatSongFlag = false;
    public int nextClicks;
    public int tappedPosition;
    /**
     * Marks a pause caused by losing audio focus, so that regaining focus resumes only that pause
     * and not one the user made.
     */
    public boolean pauseForPhone = false;
    /**
     * Each map carries a "songTitle" entry. The list order is the order shown in the list, so a
     * row position is also an index here.
     */
    public ArrayList<HashMap<String, String>> songsList = new ArrayList<>();
    /**
     * Reposts itself every 100 ms and keeps running until handler.removeCallbacks removes it. With
     * no player, both durations stay 0.
     */
    public final Runnable mUpdateTimeTask = new Runnable() {

        public void run() {
            long totalDuration = 0;
            long currentDuration = 0;
            if (mp != null) {
                totalDuration = mp.getDuration();
                currentDuration = mp.getCurrentPosition();
            }

            // Displaying Total Duration time
            songTotalDurationLabel.setText(utilities.formatDuration(totalDuration));
            // Displaying time completed playing
            songCurrentDurationLabel.setText(utilities.formatDuration(currentDuration));

            // Updating progress bar
            int progress = utilities.progressPercent(currentDuration, totalDuration);
            // The progress is a percentage, which matches the maximum of 100 that playSong sets on
            // the bar.
            songProgressBar.setProgress(progress);

            // Running this thread after 100 milliseconds

            handler.postDelayed(this, 100);
        }
    };
    /**
     * Set when onPause pauses a playing song with the screen on. onResume restarts playback only
     * in that case.
     */
    public boolean activity_active = false;

    /**
     * Builds one leaf for each message, on the main thread. It picks a random image, adds the view
     * to mainLayout and makes it 30 dp square with a top margin of -150 dp so it starts above the
     * visible area. For example, at density 2.0 the leaf is 60 px wide with a -300 px top margin.
     */
    public final Handler leafHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Drawable drawable;
            Random random = new Random();
            int index = random.nextInt(drawables.length);
            drawable = getResources().getDrawable(drawables[index]);
            ImageView leaf = (ImageView) LayoutInflater.from(SongRunActivity.this).inflate(R.layout.ani_image_view, null);
            leaf.setImageDrawable(drawable);
            // The view is inflated with no parent, so addView gives it default RelativeLayout
            // params. That is why the cast to RelativeLayout.LayoutParams below must come after
            // addView.
            mainLayout.addView(leaf);
            viewArrayList.add(leaf);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) leaf.getLayoutParams();
            params.setMargins(100, (int) (-150 * density), 200, 200);
            params.width = params.height = (int) (30 * density);
            // Each leaf gets its own animator, with its own start point, spin and delay.
            animateView(leaf);

        }
    };

    public SongRunActivity() {
    }

    /**
     * Runs on the Timer's background thread. It only sends a message, so that leafHandler creates and
     * animates the view on the main thread.
     */
    public class spawnLeaf extends TimerTask {
        @Override
        public void run() {
            leafHandler.sendEmptyMessage(1);


        }
    }


    /**
     * Sets up the whole screen in order: ads, display size and the leaf timer, the views, the song
     * list from assets, the list adapter, the player and audio focus, the click listeners, and
     * last the permission requests.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_song_play);

        // Initializes the ads library with the id from resources before the banner below loads its
        // request.
        MobileAds.initialize(getApplicationContext(), getString(R.string.app_ad_unit_id));


        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        Display display = getWindowManager().getDefaultDisplay();
        // getRectSize fills the rect with left and top at 0, so right equals the width and bottom
        // equals the height in pixels.
        display.getRectSize(screenRect);

        final DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        density = metrics.density;


        // The first leaf is spawned at once (delay 0) and then every 5000 ms. The screen rect and
        // density must already be filled in before this call, because the leaf code reads both.
        // onDestroy cancels the timer.
        leafTimer.schedule(new spawnLeaf(), 0, 5000);



        // All player buttons
        songTitleLabel = (TextView) findViewById(R.id.songTitle);
        play = (ImageButton) findViewById(R.id.btnPlay);
        prev = (ImageButton) findViewById(R.id.btnPrev);
        next = (ImageButton) findViewById(R.id.btnNext);
        setRing = (ImageButton) findViewById(R.id.btnSetRingtone);
        repeatSong = (ImageButton) findViewById(R.id.btnRepeat);
        songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
        songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
        songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);

        // onPause uses this service to check the screen state and to create the wake lock.
        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

        utilities = new FeedbackAdHelper(getApplicationContext());
        AssetManager assetManager = getResources().getAssets();

        // If listing the assets fails, the array stays null and null is passed on to the parser.
        String[] songsList = null;
        try {
            songsList = assetManager.list("");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The local array shadows the field, so "this." is needed to assign the parsed list to the
        // field.
        this.songsList = songParser.parseSongs(songsList);


        //recyclerView
        RecyclerView recList = (RecyclerView) findViewById(R.id.card_recycler_view);
        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recList.setLayoutManager(llm);
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The player starts idle. Nothing plays until playSong sets a data source.
        mp = new MediaPlayer();

        AudioManager mgr = (AudioManager)
                getSystemService(Context.AUDIO_SERVICE);

        // Registers this activity for focus changes, which then arrive in onAudioFocusChange.
        mgr.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

        ArrayList<SongInfo> list = new ArrayList<>();
        // Rows hold only titles, in songsList order, so a tapped row position is also the
        // songsList index.
        for (int i = 0; i < getSongTitles().length; i++) {
            SongInfo songInfo = new SongInfo();
            songInfo.title = getSongTitles()[i];
            list.add(songInfo);
        }
        SongListAdapter songListAdapter = new SongListAdapter(list);
        recList.setAdapter(songListAdapter);
        recList.addOnItemTouchListener(new SongRunTouchListener(this));

        // Each button listener is constructed with this activity and can reach its public fields
        // and methods.
        play.setOnClickListener(new PlayPauseClickListener(this));




        prev.setOnClickListener(new PreviousSongClickListener(this));

        next.setOnClickListener(new NextSongClickListener(this));



        setRing.setOnClickListener(new SongRunClickListener(this));




        repeatSong.setOnClickListener(new RepeatClickListener(this));
        // Seek bar events arrive here. Only the start and the end of a touch act;
        // onProgressChanged is empty.
        songProgressBar.setOnSeekBarChangeListener(this);
        if (mp != null) {
            mp.setOnCompletionListener(this);
        }

        String[] per = {permission.WRITE_SETTINGS, permission.WRITE_EXTERNAL_STORAGE,
                permission.READ_EXTERNAL_STORAGE, permission.READ_CONTACTS, permission.WRITE_CONTACTS};
        // Request code 20 is used for every permission check in this class. onPermissionGranted
        // does nothing with the result.
        ensurePermissions(per, R.string.runtime_permissions_txt, 20);
        // On Android 6.0 and up, WRITE_SETTINGS cannot be granted through the runtime dialog, so
        // the system's "modify system settings" page is opened instead. Setting a default ringtone
        // needs this access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !android.provider.Settings.System
                .canWrite(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please Enable and press back", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
            // A "package:" URI makes the settings page open on this app's own entry.
            intent.setData(Uri.parse("package:" + this.getApplication().getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }


    }

    /**
     * Drops a view from a random x across the screen width, spinning as it falls. screenRect.right must be
     * positive, or nextInt throws.
     */
    public final void animateView(ImageView v) {
        // The pivot is set from the view's current size; rotation turns around this point.
        v.setPivotX(v.getWidth() / 2);
        v.setPivotY(v.getHeight() / 2);

        // Gives a start x from 0 up to screenRect.right - 1 pixels.
        final int startX = new Random().nextInt(screenRect.right);
        // Math.random() * 101 lies in [0, 101), so after adding 50 and truncating, the total spin
        // is 50 to 150 degrees.
        final int rotationAngle = (int) (50 + Math.random() * 101);

        // A random delay of 0 to 5999 ms, so leaves from the same timer tick do not move in step.
        long startDelay = new Random().nextInt(6000);

        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        // Each fall lasts 10 s and speeds up toward the end.
        animator.setDuration(10000);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setStartDelay(startDelay);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value goes from 0 to 1. For example, at 0.5 with startX 540,
                // density 2 and a bottom of 1920, translationX is 250, translationY is 1160 and
                // the rotation is half the full angle.
                float value = (float) animation.getAnimatedValue();
                v.setRotation((rotationAngle * value));
                v.setTranslationX((startX - 40) * value);
                // The drop is the screen height plus 200 dp. From the starting margin of -150 dp,
                // the leaf therefore ends 50 dp below the bottom edge, out of sight.
                v.setTranslationY((screenRect.bottom + 200 * density) * value);

            }
        });

        animator.start();


    }

    /**
     * No follow-up is needed after a grant; each ringtone path checks the permissions again at the
     * moment it runs.
     */
    @Override
    public void onPermissionGranted(int requestCode) {

    }

    /**
     * Returns the titles in songsList order. An empty list gives an empty array, and a map without
     * "songTitle" gives a null entry.
     */
    public final String[] getSongTitles() {
        String[] arr = new String[songsList.size()];
        for (int i = 0; i < songsList.size(); i++) {
            arr[i] = songsList.get(i).get("songTitle");

        }
        return arr;
    }


    // Play mp3 song
    public final void playSong(int songIndex) {
        // Play song
        try {
            // The title shown comes from songIndex, but the audio comes from the song field, so
            // callers set song for the same index first (see onCompletion).
            if (mp == null) {
                return;
            }
            // reset returns the player to the idle state, which setDataSource requires after an
            // earlier song.
            mp.reset();

            // Displaying Song title
            String songTitle = songsList.get(songIndex).get("songTitle");
            // Titles longer than 25 characters are cut. A 30-character title shows its first 25
            // characters plus "...", 28 characters in all.
            if (songTitle.length() > 25) {
                songTitle = songTitle.substring(0, 25) + "...";
            }
            songTitleLabel.setText(songTitle);

            AssetFileDescriptor descriptor =  null;
            AssetManager assetManager = getAssets();
            try {
                // openFd works only for assets stored uncompressed. A failure here is ignored, and
                // the player then has no data source when prepare runs.
                descriptor = assetManager.openFd(song);
                // The offset and length pick out this song's bytes inside the package file.
                mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                // The player does not need the descriptor after setDataSource returns, so it is
                // closed right away.
                descriptor.close();
            } catch (Exception e) {
            }

            // prepare is synchronous, so the main thread waits until the song is ready.
            mp.prepare();
            // start mp3 play
            mp.start();
            // Changing Button Image to pause image
            play.setImageResource(R.mipmap.pause);
            // Updating progress bar
            songProgressBar.setProgress(0);
            // A maximum of 100 makes the bar a percentage scale, which is what progressPercent and
            // scaleByPercent work in.
            songProgressBar.setMax(100);
            // Starts the refresh loop for the new song.
            handler.postDelayed(mUpdateTimeTask, 100);
        } catch (IllegalArgumentException | IllegalStateException | IOException e) {

            e.printStackTrace();
        }

    }

    /**
     * Handles the contact picker result. For each phone number of the picked contact, it copies
     * the current song to external storage, registers the file in MediaStore and writes its URI as
     * that contact's custom ringtone.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the contact picker started from showOptionsDialog.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                String[] contactPer = {permission.WRITE_SETTINGS, permission.WRITE_EXTERNAL_STORAGE,
                        permission.READ_EXTERNAL_STORAGE, permission.READ_CONTACTS, permission.WRITE_CONTACTS};
                boolean contactAns = ensurePermissions(contactPer, R.string.runtime_permissions_txt, 20);
                // Below Android 6.0, permissions are granted at install, so the check result is
                // forced to true.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    contactAns = true;
                }
                if (contactAns) {
                    //  Get the URI that points to the selected contact
                    Uri contactUri = data.getData();

                    // managedQuery leaves the cursor to the activity's lifecycle, which is why
                    // this cursor is not closed here.
                    Cursor cursor = managedQuery(contactUri, null, null, null,
                            null);
                    if (cursor.moveToFirst()) {

                        int colNumber = cursor.getColumnIndex(
                                ContactsContract.Contacts._ID);

                        // Phone rows are matched by a CONTACT_ID equal to the picked contact's
                        // _ID.
                        String idContact = cursor.getString(colNumber);
                        Cursor phoneCur = getContentResolver().query(ContactsContract
                                        .CommonDataKinds
                                        .Phone.CONTENT_URI,
                                null, ContactsContract
                                        .CommonDataKinds.Phone.CONTACT_ID + " = " + idContact, null, null);

                        // Runs once for each phone number, so a contact with two numbers goes
                        // through the copy, the registration and the update twice.
                        while (phoneCur.moveToNext()) {
                            String phoneNumber = phoneCur.getString(phoneCur
                                    .getColumnIndex(ContactsContract
                                            .CommonDataKinds.Phone.NUMBER));
                            String[] per = {permission.WRITE_SETTINGS, permission.WRITE_EXTERNAL_STORAGE,
                                    permission.READ_EXTERNAL_STORAGE, permission.READ_CONTACTS, permission.WRITE_CONTACTS};
                            boolean ans = ensurePermissions(per, R.string.runtime_permissions_txt, 20);
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                ans = true;
                            }
                            if (ans) {
                                ContentValues contentData = new ContentValues();
                                ContentResolver cr = getContentResolver();
                                // Copies go to media/ringtone under the external storage root,
                                // with the asset's own file name.
                                String destPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/media/ringtone";
                                final File targetDirectory = new File(destPath);
                                targetDirectory.mkdirs();
                                File targetFile = new File(targetDirectory, song);
                                AssetFileDescriptor descriptor_out = null;
                                AssetManager assetManager = getAssets();
                                try {
                                    descriptor_out = assetManager.openFd(song);
                                } catch (Exception e) {
                                }
                                // If the asset cannot be opened, nothing is copied. A file that is
                                // already there from an earlier copy is still used.
                                if (descriptor_out != null) {
                                    // Closing the input stream also closes the asset's descriptor.
                                    try (FileInputStream fis = descriptor_out.createInputStream();
                                         FileOutputStream fos = new FileOutputStream(targetFile)) {
                                        // Copies in 1024-byte chunks until read returns -1 at the
                                        // end of the asset.
                                        byte[] buffer = new byte[1024];
                                        int len;
                                        while ((len = fis.read(buffer)) != -1) {
                                            fos.write(buffer, 0, len);
                                        }
                                    } catch (IOException e) {
                                    }
                                }

                                // Any earlier MediaStore row for the same path is deleted first,
                                // so the insert below does not leave two rows for one file.
                                if (targetFile.exists()) {
                                    //Delete existing
                                    getContentResolver().delete(
                                            MediaStore.Audio.Media.getContentUriForPath(targetFile.getAbsolutePath()),
                                            MediaStore.MediaColumns.DATA + "=\"" + targetFile.getAbsolutePath() + "\"", null);
                                    // Finds the contact again from the phone number. PhoneLookup
                                    // returns _ID and LOOKUP_KEY, which getLookupUri combines into
                                    // the URI to update.
                                    Uri specificContactURI = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, phoneNumber);
                                    String[] projection = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.LOOKUP_KEY};
                                    Cursor cursor2 = this.getContentResolver().query(specificContactURI, projection, null, null, null);
                                    if (cursor2 != null && cursor2.moveToFirst()) {
                                        cursor2.moveToFirst();
                                        Uri uri = ContactsContract.Contacts.getLookupUri(cursor2.getLong(0), cursor2.getString(1));
                                        //Create database entry for file!
                                        contentData.put(MediaStore.MediaColumns.DATA, targetFile.getAbsolutePath());
                                        contentData.put(MediaStore.MediaColumns.TITLE, song);
                                        contentData.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                                        contentData.put(MediaStore.Audio.Media.IS_RINGTONE, true);

                                        // insert returns null when the row cannot be created. In
                                        // that case the contact is left unchanged.
                                        Uri newUri1 = cr.insert(
                                                MediaStore.Audio.Media.getContentUriForPath(targetFile.getAbsolutePath()),
                                                contentData);

                                        if (newUri1 != null) {
                                            String urivalue = newUri1.toString();
                                            // The ringtone column is added to the same
                                            // ContentValues that already hold the media columns,
                                            // and the whole set is then passed to the contact
                                            // update.
                                            contentData.put(ContactsContract.Contacts.CUSTOM_RINGTONE, urivalue);

                                            Log.e("Uri String for " + ContactsContract.Contacts.CONTENT_URI, urivalue);
                                            this.getContentResolver().update(uri, contentData, null, null);
                                            Toast.makeText(this, "Contact ringtone set successfully.", Toast.LENGTH_SHORT).show();


                                        }

                                    }
                                    if (cursor2 != null) {
                                        cursor2.close();
                                    }
                                }
                            } else {
                                // Shown once for each phone number when the permissions are
                                // missing.
                                Toast.makeText(getApplicationContext(), "Not able to set ringtone. " +
                                        "Please enable permission", Toast.LENGTH_LONG).show();
                            }
                        }

                        // The phone cursor comes from a plain query, so it is closed here after
                        // all numbers have been handled.
                        phoneCur.close();
                    }
                }


            }

        }
    }

    /**
     * Loss codes are negative and gain codes are positive, so "<= 0" treats every kind of loss as
     * a pause. For example, a transient loss (-2) pauses playback and sets pauseForPhone, and a
     * later gain (1) resumes it.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange <= 0) {
            //LOSS -> PAUSE
            if (mp == null) {
                return;
            }
            // Pauses only a song that is actually playing, so a song the user had already paused
            // stays paused when focus comes back.
            if (mp.isPlaying()) {
                pauseForPhone = true;
                mp.pause();
                play.setImageResource(R.mipmap.play);
            }
        } else {
            if (mp == null) {
                return;
            }
            //GAIN -> PLAY
            if (pauseForPhone) {
                mp.start();
                pauseForPhone = false;
                play.setImageResource(R.mipmap.pause);
            }
        }

    }

    /**
     * Stops the refresh loop, releases the player and closes the screen. Setting mp to null makes
     * the null checks in the other callbacks skip the player from then on.
     */
    @Override
    public void onBackPressed() {
        activity_destroy = true;
        // closing activity
        handler.removeCallbacks(mUpdateTimeTask);
        if (mp != null) {
            mp.release();
            mp = null;
        }
        super.onBackPressed();
    }

    /**
     * After a song ends, one of three things happens. With repeat on, the same song plays again.
     * After the one fixed final title, an ad is shown and playback stops. Otherwise the next index
     * plays.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        play.setImageResource(R.mipmap.play);
        boolean isLastSong = false;
        // Compares the finished file name, ignoring case, against one fixed title that marks the
        // end of the list.
        if (song.equalsIgnoreCase("Veyi Padagalu \u0c35\u0c47\u0c2f\u0c3f \u0c2a\u0c21\u0c17\u0c32\u0c41.mp3")) {
            isLastSong = true;
        }
        if (repeatSongFlag) {
            // song is unchanged here, so the same file plays again.
            playSong(songSelected);
        } else if (isLastSong) {

            utilities.showInterstitialAd("text");


        } else {

            // song must be updated before playSong reads it. For example, from songSelected 3,
            // song becomes the file of index 4, index 4 plays and songSelected becomes 4.
            updateCurrentSong(songSelected + 1);
            playSong(songSelected + 1);
            songSelected = songSelected + 1;

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * Cancelling the timer stops new leaf messages. A cancelled Timer cannot be scheduled again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        leafTimer.cancel();
        // Gives back the lock screen that a pause with the screen off disabled.
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
        }

        // Releases the player here too, for the cases where onBackPressed did not run first.
        if (mp != null) {
            mp.release();
            mp = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including ids that no case handles.
        int id = item.getItemId();

        switch (id) {
            case R.id.item_rate: {
                // Tries the store app's market URI first. If no app can handle it,
                // ActivityNotFoundException falls back to the web page.
                String packageName = utilities.context.getPackageName();
                try {
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + packageName));
                    // The intent is started through the application context held by utilities,
                    // which needs NEW_TASK because it is not an activity.
                    marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    utilities.context.startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                    Intent webIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                    webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    utilities.context.startActivity(webIntent);
                }
                break;
            }
            case R.id.item_share: {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The shared text carries the store page link for this package.
                Uri appUri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                String shareText = "Radha Krishna - Android app on Google Play \n" + appUri.toString();
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject here");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(Intent.createChooser(shareIntent, "Sharing Option"));
                break;
            }
            case R.id.item_feedback:
                utilities.shareFeedback();

                break;
            case R.id.item_update: {
                // Check Google Play for a newer version and show the result in a dialog
                AppUpdater updater = new AppUpdater(this);
                updater.setUpdateFrom(UpdateFrom.GOOGLE_PLAY);
                updater.setDisplay(com.github.javiersantos.appupdater.enums.Display.DIALOG);
                updater.setButtonDoNotShow("");
                // With cancelable set to false, the update dialog closes only through its buttons.
                updater.setCancelable(false);
                updater.showAppUpdated(true);
                updater.start();
                break;
            }
            case R.id.item_contact:
                Intent contactIntent = new Intent(this, ContactUsActivity.class);
                startActivity(contactIntent);
                // The ad is requested right after the contact screen is started.
                utilities.showInterstitialAd("text");
                break;
            case R.id.item_more:
                // Opens the developer's page in the store.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
                break;
            default:
                break;
        }


        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Handles two cases. With the screen on and the activity not closing, a playing song is
        // paused. With the screen off, playback goes on and the screen is woken instead.
        boolean screenOn = pm.isScreenOn();
        if ((!activity_destroy) && (screenOn)) {
            if (mp != null && mp.isPlaying()) {
                mp.pause();
                activity_active = true;
                play.setImageResource(R.mipmap.play);
            }
        }
        if (!screenOn) {
            KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            // One lock for the screen's life, so that onDestroy re-enables what each pause disabled.
            if (keyguardLock == null) {
                keyguardLock = km.newKeyguardLock("MyKeyguardLock");
            }
            keyguardLock.disableKeyguard();

            @SuppressWarnings("deprecation")
            PowerManager.WakeLock wakelock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE), "MyWakeLock");
            wakelock.acquire();
            // It wakes the screen; onResume lets it go once this screen is in front again.
            this.wakelock = wakelock;
        }

    }

    /**
     * Left empty on purpose. The new position is applied only when the touch ends, in
     * onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {

    }


    /**
     * Releases the wake lock taken with the screen off. Playback restarts only if onPause paused
     * it and pausePlayer is false.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (wakelock != null && wakelock.isHeld()) {
            wakelock.release();
        }
        if (activity_active && mp != null && !(pausePlayer)) {
            mp.start();
            play.setImageResource(R.mipmap.pause);
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        handler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Removes the task again so the repost below does not add a second update chain next to
        // one still pending.
        handler.removeCallbacks(mUpdateTimeTask);
        if (mp != null) {
            int totalDuration = mp.getDuration();
            // Converts the bar's percentage back to milliseconds of the current song.
            int currentPosition = utilities.scaleByPercent(seekBar.getProgress(), totalDuration);
            // forward or backward to certain seconds
            mp.seekTo(currentPosition);
        }
        // Restarts the 100 ms refresh loop that onStartTrackingTouch stopped.
        handler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Builds the asset name from the title. For example, "Ammamma" becomes "Ammamma.mp3".
     */
    public final void updateCurrentSong(int songIndex) {
        song = songsList.get(songIndex).get("songTitle") + ".mp3";
    }

    /**
     * type is a RingtoneManager TYPE_ value. The method copies the current asset to external
     * storage, replaces its MediaStore row and makes it the system default for that type.
     */
    public final void saveAsRingtone(int type) {
        String[] per = {permission.WRITE_SETTINGS, permission.WRITE_EXTERNAL_STORAGE,
                permission.READ_EXTERNAL_STORAGE, permission.READ_CONTACTS, permission.WRITE_CONTACTS};
        boolean ans = ensurePermissions(per, R.string.runtime_permissions_txt, 20);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ans = true;
        }
        if (ans) {
            String destPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/media/ringtone";
            final File targetDirectory = new File(destPath);
            targetDirectory.mkdirs();
            // split takes a regular expression, where "." matches any character. "Ammamma.mp3"
            // gives the title "Ammamma".
            String[] parts = song.split(".mp3", 2);
            String title = parts[0];
            final File targetFile = new File(targetDirectory, song);
            final ContentResolver cr = getApplicationContext().getContentResolver();
            AssetFileDescriptor descriptor_out = null;
            AssetManager assetManager = getAssets();
            try {
                // If the asset cannot be opened, descriptor_out stays null.
                descriptor_out = assetManager.openFd(song);
            } catch (Exception e) {
            }
            // Closing the input stream also closes the asset's descriptor.
            try (FileInputStream fis = descriptor_out.createInputStream();
                 FileOutputStream fos = new FileOutputStream(targetFile)) {
                byte[] buffer = new byte[1024];
                int len;
                while ((len = fis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
            } catch (IOException e) {
            }

            ContentValues contentData = new ContentValues();
            contentData.put(MediaStore.MediaColumns.DATA, targetFile.getAbsolutePath());
            contentData.put(MediaStore.MediaColumns.TITLE, title);
            contentData.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            // The size is read after the copy, so it is the number of bytes actually written.
            contentData.put(MediaStore.MediaColumns.SIZE, targetFile.length());
            contentData.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
            contentData.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            // These flags list the file as a ringtone, notification and alarm sound, and not as
            // music.
            contentData.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            contentData.put(MediaStore.Audio.Media.IS_ALARM, true);
            contentData.put(MediaStore.Audio.Media.IS_MUSIC, false);

            try {
                Uri audioUri = MediaStore.Audio.Media.getContentUriForPath(targetFile.getAbsolutePath());
                // Deletes any earlier row for this path so that the insert below creates the only
                // entry.
                this.getApplication().getContentResolver().delete(
                        audioUri,
                        MediaStore.MediaColumns.DATA + "=\"" + targetFile.getAbsolutePath() + "\"", null);

                //Create database entry for file!
                Uri newUri = cr.insert(
                        audioUri,
                        contentData);
                final RingtoneManager ringtoneManager = new RingtoneManager(getApplicationContext());
                if (RingtoneManager.getValidRingtoneUri(getApplicationContext()) != null) {
                    ringtoneManager.setStopPreviousRingtone(true);
                }
                // Without WRITE_SETTINGS access this call throws, and the catch below shows the
                // permission snackbar.
                RingtoneManager.setActualDefaultRingtoneUri(
                        getApplicationContext(), type,
                        newUri);
                // Any type other than TYPE_RINGTONE gets the alarm message; the options dialog
                // passes only the ringtone and alarm types.
                if (type == RingtoneManager.TYPE_RINGTONE) {
                    Toast.makeText(getApplicationContext(), "Ringtone set successfully", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Alarm Ringtone set successfully", Toast.LENGTH_SHORT).show();
                }
                utilities.showInterstitialAd("text");


            } catch (Exception e) {
                e.printStackTrace();
                // The snackbar stays until it is acted on. Its ENABLE action opens this app's
                // system details page.
                Snackbar snackbar = Snackbar.make(
                        findViewById(android.R.id.content),
                        R.string.runtime_permissions_txt, Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("ENABLE", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Open this app's system settings page so the permission can be granted
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // With NO_HISTORY and EXCLUDE_FROM_RECENTS, the settings page neither
                        // stays in the back stack nor appears in recent apps.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                    }
                });
                snackbar.show();
            }

        } else {
            // Reached only on Android 6.0 and up, since older versions force ans to true.
            Toast.makeText(getApplicationContext(), "Not able to set ringtone. Please enable permission", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Static entry point that other classes can call with the activity to open the options dialog.
     */
    public static void launchOptions(SongRunActivity activity) {
        activity.showOptionsDialog();
    }

    /**
     * Offers three actions. Tapping a choice only records its index in selected, and Proceed acts
     * on it: ringtone, alarm, or the contact picker, whose result arrives in onActivityResult with
     * request code 0.
     */
    public final void showOptionsDialog() {
        final CharSequence[] items = {"Set as a Ringtone", "Set as an Alarm",
                "Assign to a Contact"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select option");
        builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Stored in a field because the Proceed listener runs later and needs the choice.
                selected = item;
            }
        });
        builder.setPositiveButton("Proceed", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (selected == 2) {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            ContactsContract.Contacts.CONTENT_URI);
                    // Request code 0 is the one onActivityResult checks for.
                    startActivityForResult(intent, 0);
                } else if (selected == 0) {
                    saveAsRingtone(RingtoneManager.TYPE_RINGTONE);
                } else if (selected == 1) {
                    saveAsRingtone(RingtoneManager.TYPE_ALARM);
                }
            }
        });
        builder.setNegativeButton("Cancel", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }


}
