// Stand-in for Google Mobile Ads' MobileAds (an ad service not served here): it records the
// initialisation in the log and reaches no ad server.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
        Log.i("MobileAds", "initialized: " + applicationCode);
    }
}
