// Stand-in for Google Mobile Ads' banner AdView (an ad service not served here): a view the
// layout can hold; a load is recorded in the log and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike the real banner, this makes no check that an ad size and unit ID are set.
     */
    public void loadAd(AdRequest adRequest) {
        Log.i("AdView", "banner request loaded");
    }
}
