/*
 * Lets the user set up a fake incoming call by picking one of eight delays, typing a number and
 * picking one of six Santa pictures, then pressing OK. The up and down buttons step a
 * DelayedCallTimeUtil built over a list of ValueAndImage entries, and timeHolder shows the image
 * of the entry each step returns. OK writes the picture, phone and delay into the package-named
 * SharedPreferences, then schedules CallScreen through AlarmManager for the current delay. Opening
 * the Santa picker disables OK, and each pick re-enables it and closes the picker.
 */
package com.lorradex.callfromsanta;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorradex.callfromsanta.ads.BannerAdBuilder;
import com.lorradex.callfromsanta.ads.InterstitialAdBuilder;
import com.lorradex.callfromsanta.utils.DelayedCallTimeUtil;
import com.lorradex.callfromsanta.utils.GenericPreferencesNames;
import com.lorradex.callfromsanta.utils.ValueAndImage;

import java.util.ArrayList;

public class CallConfigurationScreen extends AppCompatActivity {

    private Button up;
    private Button down;
    private Button chooseSanta;
    private ImageView timeHolder;
    private EditText phoneNumber;
    private Button santaButton1;
    private Button santaButton2;
    private LinearLayout santaSelector;
    private Button ok;
    /**
     * Delay choices in seconds, in the order up and down walk them; filled in prepareVariables.
     */
    private ArrayList<ValueAndImage> valueandImages;
    private DelayedCallTimeUtil delayedCallTimeUtil;
    private Button santaButton3;
    private Button santaButton4;
    private Button santaButton5;
    private Button santaButton6;
    private ImageView santaDisplay;
    /**
     * Drawable id saved for CallScreen. It is always a santa_N_circulo id, not the larger santa_N
     * image shown on this screen, and it starts as santa_1_circulo.
     */
    private int choosenSantaId;
    private SharedPreferences sp;
    /**
     * Rating prompt that onYesClicked and onNoClicked hide.
     */
    LinearLayout ratingDialog;
    private BannerAdBuilder bannerAdBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before prepareVariables, because every findViewById there looks
        // in it. prepareVariables must also run before assignOnClickListener, which dereferences
        // the fields it fills.
        setContentView(R.layout.activity_call_configuration_screen);
        setupSharedPreferences();
        prepareVariables();
        assignOnClickListener();
        //Admob
        bannerAdBuilder = new BannerAdBuilder(this);
        // Loads a banner into this screen's ad area; the BannerAdBuilder is kept in a field for
        // this activity.
        bannerAdBuilder.initializeBanner(findViewById(R.id.configuration_screen_ad_area));
    }

    private void setupSharedPreferences() {
        sp = getSharedPreferences(getPackageName(), MODE_PRIVATE);
    }

    private void assignOnClickListener() {
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the image of the entry that next() returns; nothing is saved until OK
                // reads current().
                timeHolder.setImageDrawable(ContextCompat.getDrawable(CallConfigurationScreen.this, delayedCallTimeUtil.next().getImageDrawable()));
            }
        });

        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeHolder.setImageDrawable(ContextCompat.getDrawable(CallConfigurationScreen.this, delayedCallTimeUtil.prev().getImageDrawable()));
            }
        });

        santaDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the picker disables OK, so a save cannot happen while a choice is
                // pending; the six Santa buttons re-enable it.
                santaSelector.setVisibility(View.VISIBLE);
                ok.setEnabled(false);
            }
        });

        chooseSanta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same effect as tapping the displayed Santa.
                santaSelector.setVisibility(View.VISIBLE);
                ok.setEnabled(false);
            }
        });

        // All six pick handlers follow one pattern: the large santa_N image goes to the display,
        // and its santa_N_circulo counterpart becomes the saved id. For example, button 3 shows
        // santa_3 and stores santa_3_circulo.
        santaButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ok.setEnabled(true);
                changeDisplayedSanta(R.drawable.santa_1);
                santaSelector.setVisibility(View.INVISIBLE);
                choosenSantaId = R.drawable.santa_1_circulo;
            }
        });

        santaButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ok.setEnabled(true);
                changeDisplayedSanta(R.drawable.santa_2);
                santaSelector.setVisibility(View.INVISIBLE);
                choosenSantaId = R.drawable.santa_2_circulo;
            }
        });

        santaButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ok.setEnabled(true);
                changeDisplayedSanta(R.drawable.santa_3);
                santaSelector.setVisibility(View.INVISIBLE);
                choosenSantaId = R.drawable.santa_3_circulo;
            }
        });

        santaButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ok.setEnabled(true);
                changeDisplayedSanta(R.drawable.santa_4);
                santaSelector.setVisibility(View.INVISIBLE);
                choosenSantaId = R.drawable.santa_4_circulo;
            }
        });

        santaButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ok.setEnabled(true);
                changeDisplayedSanta(R.drawable.santa_5);
                santaSelector.setVisibility(View.INVISIBLE);
                choosenSantaId = R.drawable.santa_5_circulo;
            }
        });

        santaButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ok.setEnabled(true);
                changeDisplayedSanta(R.drawable.santa_6);
                santaSelector.setVisibility(View.INVISIBLE);
                choosenSantaId = R.drawable.santa_6_circulo;
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = "Calling info saved";
                Toast.makeText(CallConfigurationScreen.this, message, Toast.LENGTH_SHORT).show();
                // CallScreen reads these preferences: picture id, phone text and delay in seconds.
                // The phone text may be empty, in which case CallScreen shows a default. apply()
                // updates the in-memory preferences at once and writes to disk in the background,
                // so CallScreen in this process sees the new values.
                sp.edit()
                        .putInt(GenericPreferencesNames.picture,choosenSantaId)
                        .putString(GenericPreferencesNames.phone,phoneNumber.getText().toString())
                        .putLong(GenericPreferencesNames.time, delayedCallTimeUtil.current().getValue())
                .apply();
                // Scheduled only after saving, so the call screen opens with the settings just
                // chosen.
                setAlarmForActivity();
            }
        });
    }

    private void prepareVariables() {
        up = findViewById(R.id.configuration_screen_button_up);
        down = findViewById(R.id.configuration_screen_button_down);
        chooseSanta = findViewById(R.id.configuration_screen_choose_santa);
        timeHolder = findViewById(R.id.configuration_screen_time_holder);
        phoneNumber = findViewById(R.id.configuration_screen_phone_number);
        santaSelector = findViewById(R.id.configuration_screen_santa_selector);
        santaButton1 = findViewById(R.id.configuration_screen_santa_1);
        santaButton2 = findViewById(R.id.configuration_screen_santa_2);
        santaButton3 = findViewById(R.id.configuration_screen_santa_3);
        santaButton4 = findViewById(R.id.configuration_screen_santa_4);
        santaButton5 = findViewById(R.id.configuration_screen_santa_5);
        santaButton6 = findViewById(R.id.configuration_screen_santa_6);
        ok = findViewById(R.id.configuration_screen_ok);
        santaDisplay = findViewById(R.id.configuration_screen_santa_display);
        // Eight delays in seconds, shortest first. The first entry is 1, so even the quickest
        // choice fires one second later once setAlarmForActivity multiplies it by 1000.
        valueandImages = new ArrayList<>();
        valueandImages.add(new ValueAndImage(1, R.drawable.ahora));
        valueandImages.add(new ValueAndImage(10, R.drawable.time10segundos));
        valueandImages.add(new ValueAndImage(30, R.drawable.time30segundos));
        valueandImages.add(new ValueAndImage(60, R.drawable.time1min));
        valueandImages.add(new ValueAndImage( 2*60, R.drawable.time2min));
        valueandImages.add(new ValueAndImage( 5*60, R.drawable.time5min));
        valueandImages.add(new ValueAndImage( 10*60, R.drawable.time10min));
        valueandImages.add(new ValueAndImage( 30*60, R.drawable.time30min));
        delayedCallTimeUtil = new DelayedCallTimeUtil(valueandImages);
        // Shows the starting entry before any button is pressed.
        timeHolder.setImageDrawable(ContextCompat.getDrawable(CallConfigurationScreen.this, delayedCallTimeUtil.current().getImageDrawable()));
        // Same default as CallScreen uses when no picture was saved.
        choosenSantaId = R.drawable.santa_1_circulo;
        ratingDialog = findViewById(R.id.rating);
    }

    private void changeDisplayedSanta(int drawableId) {
        santaDisplay.setImageDrawable(ContextCompat.getDrawable(CallConfigurationScreen.this, drawableId));
    }

    /**
     * Builds the CallScreen intent and hands it to AlarmManager. For a 30-second choice the
     * trigger is System.currentTimeMillis() + 30 * 1000, which is 30000 ms from now, and
     * RTC_WAKEUP wakes the device for it. Setting an alarm with a matching PendingIntent replaces
     * the earlier one, so pressing OK twice leaves one pending call.
     */
    private void setAlarmForActivity() {
        //getting instance of intent
        Intent go = new Intent(this, CallScreen.class);
        // The extras repeat the saved preferences, but CallScreen reads its values from the
        // preferences.
        go.putExtra(GenericPreferencesNames.picture,choosenSantaId);
        Log.d("DNV",phoneNumber.getText().toString());
        go.putExtra(GenericPreferencesNames.phone,phoneNumber.getText().toString());
        go.putExtra(GenericPreferencesNames.time, delayedCallTimeUtil.current().getValue());
        //creating a pending intent using the intent
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, go, 0);
        //getting instance of AlarmManager service
        AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
        //set alarm to start the call screen after the selected seconds

        alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayedCallTimeUtil.current().getValue()*1000 , pIntent);

    }

    /**
     * Hides the prompt and opens the app-store listing for this package through a market: URI; the
     * View argument is not read.
     */
    public void onYesClicked(View view) {
        ratingDialog.setVisibility(View.INVISIBLE);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
        startActivity(intent);
    }

    /**
     * Hides the prompt and shows the shared interstitial instead.
     */
    public void onNoClicked(View view) {
        ratingDialog.setVisibility(View.INVISIBLE);
        InterstitialAdBuilder.getInstance(this).showAd();
    }
}
