/*
 * Shows the instructions with a banner, then immediately shows the shared interstitial that
 * SplashScreen initialized. toNextScreen opens the call configuration screen without finishing
 * this one, so pressing back returns here.
 */
package com.lorradex.callfromsanta;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.lorradex.callfromsanta.ads.BannerAdBuilder;
import com.lorradex.callfromsanta.ads.InterstitialAdBuilder;

public class InstructionScreen extends AppCompatActivity {

    private BannerAdBuilder bannerAdBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruction_screen);
        //Admob
        bannerAdBuilder = new BannerAdBuilder(this);
        bannerAdBuilder.initializeBanner(findViewById(R.id.instruction_screen_ad_area));
        //Admob

        InterstitialAdBuilder.getInstance(this).showAd();
    }

    public void toNextScreen(View view) {
        Intent toNextScreen = new Intent(this, CallConfigurationScreen.class);
        startActivity(toNextScreen);
    }
}
