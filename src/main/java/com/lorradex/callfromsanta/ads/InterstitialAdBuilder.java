package com.lorradex.callfromsanta.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * One AdMob interstitial shared by every screen: SplashScreen loads it, the others show it.
 */
public class InterstitialAdBuilder {

    private static final String INTERSTITIAL_AD_UNIT_ID = "interstitial-ad-unit";
    private static InterstitialAdBuilder instance;
    private final Context context;
    private InterstitialAd interstitialAd;

    private InterstitialAdBuilder(Context context) {
        this.context = context;
    }

    public static InterstitialAdBuilder getInstance(Context context) {
        if (instance == null) instance = new InterstitialAdBuilder(context);
        return instance;
    }

    public static void destroyInstance() {
        instance = null;
    }

    public void initializeInterstitials() {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            // An interstitial shows once; the next one is loaded for the next screen.
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public void destroy() {
        interstitialAd = null;
    }
}
