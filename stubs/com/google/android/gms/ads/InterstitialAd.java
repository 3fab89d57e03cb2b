// Stand-in for Google Mobile Ads' InterstitialAd (an ad service not served here): it loads no real
// ad. A load completes later on the main thread, as a real one does, and reports loaded to the
// listener; show records in the log which ad unit was shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {

    private String adUnitId;

    private AdListener adListener;

    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * This skips the real class's check that an ad unit ID was set first.
     */
    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * This opens nothing and logs the ad as shown even before any load completes.
     */
    public void show() {
        Log.i("InterstitialAd", "shown: " + adUnitId);
    }
}
