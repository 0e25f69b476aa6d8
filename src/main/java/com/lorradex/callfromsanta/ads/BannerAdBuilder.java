/*
 * Creates one fixed-size banner view for an activity, then places it in a given layout and
 * requests its first ad. destroy releases that same view, so the calls run in that order on one
 * instance.
 */
package com.lorradex.callfromsanta.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Puts an AdMob banner at the bottom of a screen's ad area.
 */
public class BannerAdBuilder {

    private static final String BANNER_AD_UNIT_ID = "banner-ad-unit";
    private final AdView adView;

    public BannerAdBuilder(Activity activity) {
        adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(BANNER_AD_UNIT_ID);
    }

    public void initializeBanner(RelativeLayout adArea) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Both rules together pin the banner to the bottom centre of the area, whatever the area's
        // height.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adArea.addView(adView, params);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void destroy() {
        adView.destroy();
    }
}
