/*
 * Drives each options-menu item of the player screen and checks the intent or dialog it produces,
 * along with the ad calls. JUnit makes a new instance for each test, so every test gets a freshly
 * opened player and the application whose shadow records started activities. tap inflates a new
 * RoboMenu each time, so finding an item never depends on an earlier test.
 */
package com.cyteto;

import static com.cyteto.Host.idle;
import static com.cyteto.Host.openPlayer;
import static com.cyteto.Host.shownAds;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import app.songs.FeedbackAdHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * The web store page for this package: share text must end with it, and rate falls back to it.
     */
    static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.cyteto";

    final SongRunActivity activity = openPlayer().get();
    final Application app = RuntimeEnvironment.getApplication();

    /** Taps the item of the inflated options menu. */
    void tap(int item) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(item));
    }

    Intent nextStarted() {
        // Reads the application-wide record of started activities, which also holds starts made
        // through the activity, and takes the returned entry off that record.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void rateOpensTheStoreAppOrElseItsWebPage() {
        tap(R.id.item_rate);
        // With activity checks off, the market intent is recorded even though nothing on the test
        // device could open it.
        assertEquals("market://details?id=com.cyteto", nextStarted().getDataString());

        // From here on, a start that no activity resolves fails. The market intent therefore fails
        // and the screen falls back to the web page, which is made resolvable first.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        tap(R.id.item_rate);
        assertEquals(STORE_PAGE, nextStarted().getDataString());
    }

    @Test
    public void shareOffersAChooserOverTheStoreLink() {
        tap(R.id.item_share);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Sharing Option", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser carries the real send intent as an extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE_PAGE));
    }

    @Test
    public void feedbackMailsTheContactAddressWithVersionInTheSubject() {
        tap(R.id.item_feedback);
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"contact@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject is the template filled with the installed version name and the Android
        // release.
        assertEquals("Songs Feedback: 1.0 (Android 15)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void updateCheckTellsTheResultForTheInstalledVersion() {
        tap(R.id.item_update);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("1.0"));
        // The dialog cannot be dismissed with back or by tapping outside it.
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void contactUsShowsTheAddressAndAsksForAnInterstitial() {
        tap(R.id.item_contact);
        Intent open = nextStarted();
        assertEquals(ContactUsActivity.class.getName(), open.getComponent().getClassName());
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class, open).setup().get();
        ViewGroup content = contact.findViewById(android.R.id.content);
        assertEquals("contact@example.com", ((TextView) content.getChildAt(0)).getText().toString());
        // The interstitial is shown only after the looper runs, once the ad has loaded.
        idle();
        assertEquals(List.of(activity.getString(R.string.interstitial_ad_unit_id_text_image)), shownAds());
    }

    @Test
    public void moreAppsOpensTheDevelopersStorePage() {
        tap(R.id.item_more);
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", nextStarted().getDataString());
    }

    @Test
    public void adsInitialiseLoadTheBannerAndShowInterstitialsOnceLoaded() {
        assertEquals("initialized: " + activity.getString(R.string.app_ad_unit_id),
                ShadowLog.getLogsForTag("MobileAds").get(0).msg);
        assertEquals(1, ShadowLog.getLogsForTag("AdView").size());
        // Nothing is shown yet because the ad loads asynchronously. The mixed-case type still
        // selects the video unit, so the type match ignores case.
        activity.utilities.showInterstitialAd("ViDeO");
        assertTrue(shownAds().isEmpty());
        idle();
        activity.utilities.showInterstitialAd("text");
        idle();
        // Units are listed in the order shown: video first, then text and image.
        assertEquals(List.of(activity.getString(R.string.interstitial_ad_unit_id_video),
                activity.getString(R.string.interstitial_ad_unit_id_text_image)), shownAds());
    }

    @Test
    public void feedbackSubjectKeepsItsTemplateWhenThePackageIsUnknown() {
        // Without package info the version lookup fails, and the subject keeps its unformatted
        // placeholders.
        shadowOf(app.getPackageManager()).removePackage("com.cyteto");
        new FeedbackAdHelper(app).shareFeedback();
        assertEquals("Songs Feedback: %s (%s)", nextStarted().getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
