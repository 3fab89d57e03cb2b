/*
 * Gathers helpers around one context: a feedback email whose subject carries the app's version
 * name and Android release, conversions between playback milliseconds, percentages and a
 * clock-style string, and an interstitial ad that shows itself once loaded. The time helpers keep
 * no state. Only showInterstitialAd writes the interstitialAd field, and its load callback reads
 * that field back.
 */
package app.songs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.cyteto.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class FeedbackAdHelper {

    public final Context context;

    /**
     * Replaced on every showInterstitialAd call. The load callback reads this field rather than a
     * local, so it acts on whichever ad the field holds when loading finishes.
     */
    public InterstitialAd interstitialAd;

    public FeedbackAdHelper(Context context) {
        this.context = context;
    }

    public void shareFeedback() {
        String versionInfo = "%s (%s)";

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // On success the subject ends with the version name and then "(Android " plus the
            // release. If the package lookup fails, the unformatted template is kept.
            versionInfo = String.format(versionInfo, info.versionName, "Android " + Build.VERSION.RELEASE);
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("text/plain");
        // ACTION_SENDTO with a bare mailto: URI limits the choice to email apps. The address
        // travels in EXTRA_EMAIL instead of the URI.
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.email_id)});
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name) + " Feedback: " + versionInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public int scaleByPercent(int percent, int durationMs) {
        // durationMs / 1000 is integer division, so only whole seconds count: 2500 ms becomes 2 s,
        // 50 percent of that is 1.0, and 1000 ms is returned.
        double seconds = durationMs / 1000;
        return ((int) ((percent / 100D) * seconds)) * 1000;
    }

    public int progressPercent(long currentDuration, long totalDuration) {
        Double percentage;

        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);

        // Both values are cut to whole seconds first: 90,500 of 181,000 ms gives 90 / 181, about
        // 49.7, and intValue truncates that to 49.
        percentage = (((double) currentSeconds) / totalSeconds) * 100;

        return percentage.intValue();
    }

    /**
     * Function to convert milliseconds time to Timer Format
     * Hours:Minutes:Seconds
     */
    public String formatDuration(long duration) {
        String finalTimerString;
        String secondsString;
        String minutes;

        int hours = (int) (duration / (3600 * 1000));
        int minutesLong = (int) ((duration % (3600 * 1000)) / (60 * 1000));
        int seconds = (int) ((duration % (3600 * 1000) % (60 * 1000) / 1000));

        if (hours > 0) {
            finalTimerString = hours + ":";
        } else {
            finalTimerString = "";
        }

        minutes = "" + minutesLong;
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        // For 3,725,000 ms: hours 1, minutes 2, seconds 5, giving "1:2:05". Minutes are not
        // zero-padded, and hours appear only when above zero.
        finalTimerString = finalTimerString + minutes + ":" + secondsString;
        return finalTimerString;
    }

    public void showInterstitialAd(String adType) {
        // A new ad object is made on each call. The type "video", in any case, picks the video unit,
        // and anything else picks the text and image unit.
        interstitialAd = new InterstitialAd(context);

        if (adType.equalsIgnoreCase("video"))
            interstitialAd.setAdUnitId(context.getString(R.string.interstitial_ad_unit_id_video));
        else interstitialAd.setAdUnitId(context.getString(R.string.interstitial_ad_unit_id_text_image));

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {

            // Shows the ad as soon as it has loaded
            @Override
            public void onAdLoaded() {
                if (interstitialAd.isLoaded()) interstitialAd.show();
            }
        });
    }
}
