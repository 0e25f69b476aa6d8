/*
 * Fills the screen with the splash bitmap held by the Controller singleton, stretched to fit, and
 * closes the screen on the first touch.
 */
package com.lorradex.crossplatformadsystem;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows the downloaded splash promotion full screen; a touch closes it.
 */
public class SplashAdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView splash = new ImageView(this);
        splash.setScaleType(ImageView.ScaleType.FIT_XY);
        splash.setImageBitmap(Controller.getInstance().getSplash());
        splash.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                // Returning true consumes the touch, so the down event alone finishes the
                // activity.
                return true;
            }
        });
        setContentView(splash);
    }
}
