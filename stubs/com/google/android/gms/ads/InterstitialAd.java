// Stand-in for AdMob's interstitial, which is not served here: loaded once asked to load; show
// makes a plain "Ad" placeholder appear, and the ad is used up.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.Toast;

public class InterstitialAd {

    private final Context context;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        Toast.makeText(context.getApplicationContext(), "Ad", Toast.LENGTH_LONG).show();
    }
}
