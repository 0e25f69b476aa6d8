/*
 * Plays the fake incoming call that the alarm opens. It starts a repeating vibration and the
 * default ringtone, then fills the number and picture from the preferences written by the
 * configuration screen. Touching the answer view stops both and plays a greeting sound once, while
 * touching hang-up stops both and closes the screen. onPause also stops them, so leaving the
 * screen ends the ringing.
 */
package com.lorradex.callfromsanta;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorradex.callfromsanta.ads.BannerAdBuilder;
import com.lorradex.callfromsanta.utils.GenericPreferencesNames;

public class CallScreen extends AppCompatActivity {

    private ImageView colgar;
    private ImageView responder;
    private Vibrator vibrator;
    private Ringtone ringtone;
    /**
     * Guards the answer handler so that the sound starts on the first touch event only.
     */
    private boolean justOnce;
    private TextView phoneText;
    private ImageView santaImage;
    private SharedPreferences sp;
    private BannerAdBuilder bannerAdBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_screen);
        //Banner
        bannerAdBuilder = new BannerAdBuilder(this);
        bannerAdBuilder.initializeBanner(findViewById(R.id.call_screen_ad_area));
        //Vibration
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Waits 0 ms, vibrates 200 ms, then pauses 1000 ms; repeat index 0 loops the whole pattern
        // until cancel().
        long[] pattern = {0, 200, 1000};
        if (vibrator.hasVibrator()) {
            Log.v("Can Vibrate", "YES");
            vibrator.vibrate(pattern, 0);
        } else {
            Log.v("Can Vibrate", "NO");
        }

        // Ringtone
        try {
            // Any failure here, such as getRingtone returning null, is caught and leaves ringtone
            // null, which is why each stop() call checks it first.
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);
            ringtone.play();

        } catch (Exception e) {
            e.printStackTrace();
        }

        sp = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        phoneText = findViewById(R.id.call_screen_phone);
        // Falls back to nine zeros both when the key is missing and when the saved text is empty,
        // as happens if OK was pressed with a blank field.
        String tempPhoneText = sp.getString(GenericPreferencesNames.phone, "000000000");
        if (tempPhoneText == null || tempPhoneText.isEmpty()) {
            tempPhoneText = "000000000";
        }
        phoneText.setText(tempPhoneText);

        santaImage = findViewById(R.id.call_screen_santa);
        // Uses the round santa_1 image when no picture was saved.
        santaImage.setImageDrawable(ContextCompat.getDrawable(this, sp.getInt(GenericPreferencesNames.picture, R.drawable.santa_1_circulo)));

        //Answer the call
        responder = findViewById(R.id.responder);
        colgar = findViewById(R.id.colgar);
        //Make sure it only happens once
        justOnce = false;
        responder.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // One touch gesture sends several events (down, moves, up), and without the flag
                // each of them would start another MediaPlayer.
                if (!justOnce) {
                    justOnce = true;
                    cancelVibration();
                    if (ringtone != null) ringtone.stop();
                    MediaPlayer mp = MediaPlayer.create(CallScreen.this, R.raw.hohoho);
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            // Releases the per-answer player once playback ends.
                            player.release();
                        }
                    });
                    mp.start();
                }
                // Consuming the event keeps later events of the gesture coming to this listener.
                return true;
            }
        });
        //Go back on Abort
        colgar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hang-up works on any touch and closes the screen at once.
                cancelVibration();
                if (ringtone != null) ringtone.stop();
                finish();
                return true;
            }
        });


    }

    private void cancelVibration() {
        vibrator.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Vibration repeats until cancelled, so it is stopped here whenever the screen loses
        // focus.
        cancelVibration();
        if (ringtone != null) ringtone.stop();
    }
}
