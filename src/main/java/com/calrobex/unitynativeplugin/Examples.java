/*
 * Connects a Unity game to Android services through UnityPlayer.currentActivity, which every
 * method reads, so that activity must be set before any call. One path saves a float time, sets
 * window flags to wake the screen and show over the lock screen, and schedules an alarm that
 * reopens the same activity. Other calls play or stop the default ringtone, or read text passed in
 * by a view intent. The saved time and the ringtone are static, shared through the lazily created
 * instance.
 */
package com.calrobex.unitynativeplugin;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.WindowManager;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

public class Examples {

    private static Examples m_instance;
    private static Ringtone ringtone;
    /**
     * Holds the last timeReceived given to setTimeToStartCall; 0 until then.
     */
    private static float myTyme = 0.0F;


    public static Examples instance() {
        if (  m_instance == null) {
            m_instance = new Examples();
        }
        return m_instance;
    }

    //Use this to save time of upcoming call
    public void setTimeToStartCall(float timeReceived, int seconds) {

        // Window flags are changed on the UI thread; this runs asynchronously, so they may apply
        // after the method returns.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                final Activity ac = UnityPlayer.currentActivity;
                // Clearing and then adding the same three flags leaves all three set.
                ac.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                ac.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
        });

        myTyme = timeReceived;
        final Context con = UnityPlayer.currentActivity;
        Toast.makeText(con, "Calling info saved", Toast.LENGTH_LONG).show();

        // Targets the current activity's own class, so the alarm reopens this activity.
        Intent go = new Intent(con, con.getClass());

        // Request code 0 with FLAG_UPDATE_CURRENT gives an equal PendingIntent each call, so each
        // new alarm.set replaces the earlier alarm.
        PendingIntent pIntent = PendingIntent.getActivity(con,0,go,  PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarm = (AlarmManager)con.getSystemService(Context.ALARM_SERVICE);
        // Wall-clock alarm that wakes the device; 30 seconds gives now plus 30000 ms.
        alarm.set(AlarmManager.RTC_WAKEUP,System.currentTimeMillis() + (seconds * 1000), pIntent);
    }

    //Use this to return the saved call time
    public float returnTimeStarted (){
        return myTyme;
    }

    public void PlaySound() {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        final Context con = UnityPlayer.currentActivity;
        // Stops the stored ringtone before replacing it, so only one ever rings.
        StopSound();
        ringtone = RingtoneManager.getRingtone(con, notification);
        ringtone.play();
    }

    public void StopSound() {
        if (ringtone != null) {
            ringtone.stop();
        }
    }


    public String getExtraText() {
        String extraText = "";

        Intent intent = UnityPlayer.currentActivity.getIntent();
        if (intent != null) {
            String action = intent.getAction();
            String type = intent.getType();
            // Only ACTION_VIEW with type exactly text/plain yields text; otherwise the empty
            // string, or null if the extra is absent.
            if (Intent.ACTION_VIEW.equals(action) && type != null) {
                if (type.equals("text/plain")) {
                    extraText = intent.getStringExtra(Intent.EXTRA_TEXT);
                }
            }
        }
        return extraText;
    }
}
