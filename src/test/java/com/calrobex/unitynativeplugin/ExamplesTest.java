/*
 * Robolectric tests for the Examples singleton, which acts on the activity in
 * UnityPlayer.currentActivity, so each test builds an activity and stores it there first. Setting
 * a call time must add the wake flags, show a toast, schedule an RTC wakeup alarm that restarts
 * that activity, and keep the start time. The ringtone must play until stopped, and extra text
 * must be read only from a plain-text view intent.
 */
package com.calrobex.unitynativeplugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExamplesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private static Activity unityActivity(Intent intent) {
        // The activity is fully set up before it is stored, so its window exists for the flag
        // check.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class, intent).setup().get();
        return UnityPlayer.currentActivity;
    }

    @Test
    public void setTimeToStartCallWakesTheActivityAndRestartsItLater() {
        Activity activity = unityActivity(null);
        long before = System.currentTimeMillis();
        Examples.instance().setTimeToStartCall(12.5f, 30);

        int wake = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        // Masking with the three flags checks that all of them are set, while any other window
        // flags are ignored.
        assertEquals(wake, activity.getWindow().getAttributes().flags & wake);
        assertEquals("Calling info saved", ShadowToast.getTextOfLatestToast());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The 30 seconds passed in must put the trigger 30000 ms after a clock reading taken
        // between before and now, which allows for time spent inside the call.
        assertTrue(alarm.getTriggerAtMs() >= before + 30000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 30000);
        assertEquals(Activity.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(12.5f, Examples.instance().returnTimeStarted(), 0f);
    }

    @Test
    public void playSoundRingsUntilStopSound() {
        unityActivity(null);
        // Registers one second of media for the default ringtone URI so the shadow player can load
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        final List<MediaPlayer> players = new ArrayList<>();
        // Every player created is recorded, so the test can look at the one PlaySound makes.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        Examples.instance().StopSound();
        Examples.instance().PlaySound();
        assertTrue(players.get(0).isPlaying());
        Examples.instance().StopSound();
        assertFalse(players.get(0).isPlaying());
    }

    @Test
    public void getExtraTextReadsOnlyAPlainTextViewIntent() {
        Intent view = new Intent(Intent.ACTION_VIEW).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "ho ho ho");
        unityActivity(view);
        assertEquals("ho ho ho", Examples.instance().getExtraText());
        unityActivity(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "ho ho ho"));
        // The same type and text under ACTION_SEND must give an empty string, not null.
        assertEquals("", Examples.instance().getExtraText());
    }
}
