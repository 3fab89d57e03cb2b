/*
 * Checks the player screen's ringtone, alarm and contact-ringtone flows and its permission
 * prompts. One DeviceProvider instance answers for both the media store and the contacts
 * authority, so every insert and update the app makes is recorded in one place. choose taps
 * through the ringtone dialog. Tests then read system settings, the provider's lists, toasts and
 * snackbars.
 */
package com.cyteto;

import static com.cyteto.Host.idle;
import static com.cyteto.Host.openPlayer;
import static com.cyteto.Host.pass;
import static com.cyteto.Host.shownAds;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RingtoneTest {

    /**
     * The five permissions in the order the screen requests them, matched against both the request
     * and the result arrays.
     */
    static final String[] PERMISSIONS = {permission.WRITE_SETTINGS, permission.WRITE_EXTERNAL_STORAGE,
            permission.READ_EXTERNAL_STORAGE, permission.READ_CONTACTS, permission.WRITE_CONTACTS};

    /** The device's media and contacts providers, with the rows that the app's calls need. */
    public static class DeviceProvider extends ContentProvider {
        final List<ContentValues> inserted = new ArrayList<>();
        final List<ContentValues> updated = new ArrayList<>();
        /**
         * When set, every insert throws SecurityException, as when storage access is denied.
         */
        boolean refuse;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor;
            // A phone lookup returns one contact with id 7 and a lookup key built from the number
            // looked up.
            if (uri.getPath().startsWith("/phone_lookup")) {
                cursor = new MatrixCursor(new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.LOOKUP_KEY});
                cursor.addRow(new Object[]{7, "key-" + uri.getLastPathSegment()});
            } else if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
                cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                cursor.addRow(new Object[]{"5550100"});
                cursor.addRow(new Object[]{"5550199"});
            } else if (uri.getPath().startsWith("/contacts/")) {
                cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID});
                // A contact lookup echoes the id from the URI.
                cursor.addRow(new Object[]{uri.getLastPathSegment()});
            } else {
                // Any other query, media lookups included, returns no rows, so a media lookup
                // finds no existing entry.
                cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (refuse) {
                throw new SecurityException("no storage access");
            }
            inserted.add(values);
            // Ids count up from 1 with each insert, so the first ringtone URI ends in
            // /audio/media/1 and the second in /2.
            return ContentUris.withAppendedId(uri, inserted.size());
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            updated.add(values);
            // Reports one changed row without checking the selection.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the MP3 type.
            return "audio/mp3";
        }
    }

    /** Records the codes that PermissionActivity hands to onPermissionGranted. */
    public static class GrantProbe extends SongRunActivity {
        final List<Integer> granted = new ArrayList<>();

        @Override
        public void onPermissionGranted(int requestCode) {
            // Records the code instead of running the screen's own handler, so a test sees exactly
            // which grants got through.
            granted.add(requestCode);
        }
    }

    static DeviceProvider device() {
        DeviceProvider device = Robolectric.setupContentProvider(DeviceProvider.class, MediaStore.AUTHORITY);
        // The same instance serves the contacts authority, so contact and media writes share its
        // lists.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, device);
        return device;
    }

    /** Taps the ringtone button, picks the option and taps Proceed. */
    static void choose(SongRunActivity activity, int option) {
        activity.findViewById(R.id.btnSetRingtone).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Options are 0 for ringtone, 1 for alarm and 2 for contact, as the tests below use them.
        shadowOf(dialog).clickOnItem(option);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work started by Proceed run, along with its toasts and any interstitial.
        idle();
    }

    static String setting(String name) {
        return Settings.System.getString(RuntimeEnvironment.getApplication().getContentResolver(), name);
    }

    @Test
    public void setAsRingtoneCopiesRegistersAndMakesTheSongTheDefault() {
        DeviceProvider device = device();
        SongRunActivity activity = openPlayer().get();
        choose(activity, 0);

        // Option 0 acts on the song the screen holds before any tap, the middle asset, copied
        // under media/ringtone; 4320 bytes is that file's size.
        File copy = new File(Environment.getExternalStorageDirectory(), "media/ringtone/Ammamma.mp3");
        assertEquals(4320, copy.length());
        ContentValues row = device.inserted.get(0);
        assertEquals(copy.getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));
        assertEquals("Ammamma", row.getAsString(MediaStore.MediaColumns.TITLE));
        assertEquals("audio/mp3", row.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals(4320L, (long) row.getAsLong(MediaStore.MediaColumns.SIZE));
        assertTrue(row.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        assertFalse(row.getAsBoolean(MediaStore.Audio.Media.IS_MUSIC));
        // The default ringtone points at the row the insert created, id 1.
        assertTrue(setting(Settings.System.RINGTONE).endsWith("/audio/media/1"));
        assertEquals("Ringtone set successfully", ShadowToast.getTextOfLatestToast());
        // Setting the ringtone also brings one interstitial.
        assertEquals(1, shownAds().size());
    }

    @Test
    public void setAsAnAlarmMakesTheSongTheDefaultAlarm() {
        device();
        SongRunActivity activity = openPlayer().get();
        choose(activity, 1);
        assertTrue(setting(Settings.System.ALARM_ALERT).endsWith("/audio/media/1"));
        // Only the alarm setting is written; the ringtone setting stays unset.
        assertNull(setting(Settings.System.RINGTONE));
        assertEquals("Alarm Ringtone set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedMediaStoreStepOffersTheAppSettingsPage() {
        device().refuse = true;
        SongRunActivity activity = openPlayer().get();
        choose(activity, 0);
        // The refused insert ends the flow before any setting is written; one second lets the
        // snackbar appear.
        pass(1000);
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.runtime_permissions_txt), text.getText().toString());
        TextView enable = activity.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("ENABLE", enable.getText().toString());
        // ENABLE opens this app's details page in system settings.
        enable.performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.cyteto", settings.getDataString());
        assertNull(setting(Settings.System.RINGTONE));
    }

    @Test
    public void assignToAContactSetsTheSongOnTheContactOfEachNumber() {
        DeviceProvider device = device();
        SongRunActivity activity = openPlayer().get();
        choose(activity, 2);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The pick is started for a result with request code 0; the result below comes back
        // through that code.
        assertEquals(0, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());

        shadowOf(activity).receiveResult(pick.intent, SongRunActivity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));
        // One update per phone number of the picked contact, each pointing at its own newly
        // inserted media row.
        assertEquals(2, device.updated.size());
        for (int i = 0; i < 2; i++) {
            assertTrue(device.updated.get(i).getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE)
                    .endsWith("/audio/media/" + (i + 1)));
        }
        assertTrue(new File(Environment.getExternalStorageDirectory(), "media/ringtone/Ammamma.mp3").exists());
        assertEquals("Contact ringtone set successfully.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onStartTheAppAsksForItsPermissionsAndForWritingSettings() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(23, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        SongRunActivity activity = openPlayer().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // On start the screen asks for all five permissions at once under request code 20.
        assertEquals(20, asked.requestCode);
        assertArrayEquals(PERMISSIONS, asked.requestedPermissions);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:com.cyteto", settings.getDataString());
        // The toast tells the user to enable the setting and come back.
        assertEquals("Please Enable and press back", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRationaleShowsAnIndefiniteSnackbarWhoseGrantAsksAgain() {
        // Only the first permission has a rationale: the flag is set there and stays set.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(permission.WRITE_SETTINGS, true);
        SongRunActivity activity = openPlayer().get();
        // With a rationale due, the screen asks nothing yet and shows its explanation instead.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // Ten seconds of frames give the snackbar time to appear.
        pass(10000);
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertTrue(text.isShown());
        assertEquals(activity.getString(R.string.runtime_permissions_txt), text.getText().toString());
        TextView grant = activity.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("GRANT", grant.getText().toString());
        grant.performClick();
        // GRANT repeats the request with the same code, 20.
        assertEquals(20, shadowOf(activity).getLastRequestedPermission().requestCode);

        // ensurePermissions returns false while the snackbar waits, so no ringtone is set.
        choose(activity, 0);
        assertEquals("Not able to set ringtone. Please enable permission", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onPermissionGrantedNeedsEveryPermissionGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission.WRITE_SETTINGS,
                permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE, permission.READ_CONTACTS);
        GrantProbe probe = Robolectric.buildActivity(GrantProbe.class).setup().get();
        // WRITE_CONTACTS is still missing, so start requests permissions and reports no grant.
        assertTrue(probe.granted.isEmpty());
        assertEquals(20, shadowOf(probe).getLastRequestedPermission().requestCode);

        // -1 is PackageManager.PERMISSION_DENIED and 0 is PERMISSION_GRANTED. A single denial, or
        // an empty result as from a cancelled request, must not report a grant.
        probe.onRequestPermissionsResult(20, PERMISSIONS, new int[]{0, 0, 0, 0, -1});
        probe.onRequestPermissionsResult(20, PERMISSIONS, new int[0]);
        assertTrue(probe.granted.isEmpty());
        probe.onRequestPermissionsResult(20, PERMISSIONS, new int[]{0, 0, 0, 0, 0});
        // Only a result in which every permission is granted reports the request code.
        assertEquals(List.of(20), probe.granted);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission.WRITE_CONTACTS);
        // When everything is already granted, ensurePermissions returns true and reports the given
        // code at once, without asking.
        assertTrue(probe.ensurePermissions(PERMISSIONS, R.string.runtime_permissions_txt, 21));
        assertEquals(List.of(20, 21), probe.granted);
    }
}
