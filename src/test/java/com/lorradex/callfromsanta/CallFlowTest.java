/*
 * Robolectric tests that walk the app's flow: from the splash through the instructions to call
 * configuration, then the alarm that opens the call screen, and the call screen's ringing,
 * answering and hanging up. Ads are checked only as a first child reading Ad in each ad area and
 * as toasts reading Ad for interstitials. Each test starts from a cleared interstitial singleton
 * and a newly launched SplashScreen. Media players are collected in creation order, so on the call
 * screen players.get(0) is the ringtone and a later one is the answered call's sound.
 */
package com.lorradex.callfromsanta;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorradex.callfromsanta.ads.InterstitialAdBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallFlowTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final List<MediaPlayer> players = new ArrayList<>();

    private SplashScreen splash;

    @Before
    public void openSplashAndRegisterMedia() {
        // getInstance keeps whatever context it first receives, so the static singleton is cleared
        // to stop it outliving an earlier test's activity.
        InterstitialAdBuilder.destroyInstance();
        // Storage permissions stay denied, so SplashScreen loads its ads but downloads nothing.
        splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // One MediaInfo, 1000 ms long with no preparation delay, serves both sounds: the default
        // ringtone and the raw hohoho resource.
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(1000, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)), media);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                "android.resource://" + app.getPackageName() + "/" + R.raw.hohoho), media);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // Each player is recorded as it is created, and later tests pick the ringtone and the
        // answer sound by their index here.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /**
     * Reads the text of an ad area's first child, which these tests expect to be a TextView.
     */
    private static String banner(Activity activity, int area) {
        return ((TextView) ((ViewGroup) activity.findViewById(area)).getChildAt(0)).getText().toString();
    }

    /**
     * Returns the resource id that the view's drawable was built from, so image checks compare ids
     * rather than bitmaps.
     */
    private static int shownResId(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /**
     * Sends only an ACTION_DOWN at (1, 1), because the call screen's answer and hang-up views are
     * driven by touch rather than click.
     */
    private static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void splashLeadsThroughInstructionsToConfigurationWithAds() {
        assertEquals("Ad", banner(splash, R.id.splash_screen_ad_area));
        ((ViewGroup) splash.findViewById(R.id.splash_screen_icons).getParent()).getChildAt(1).performClick();
        // The click above, on the second child of the icon area's parent, must start
        // InstructionScreen for a result; that intent is then used to build the screen.
        Intent next = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(InstructionScreen.class.getName(), next.getComponent().getClassName());

        InstructionScreen instructions = Robolectric.buildActivity(InstructionScreen.class, next).setup().get();
        assertEquals("Ad", banner(instructions, R.id.instruction_screen_ad_area));
        // Exactly one toast so far: the interstitial shown when the instructions open.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Ad", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) instructions.findViewById(R.id.instruction_screen_ad_area).getParent()).getChildAt(0).performClick();
        assertEquals(CallConfigurationScreen.class.getName(),
                shadowOf(instructions).getNextStartedActivity().getComponent().getClassName());

        // Sending a cancelled result back to the splash must show a second interstitial, which
        // takes the toast count from 1 to 2.
        shadowOf(splash).receiveResult(next, Activity.RESULT_CANCELED, null);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void upAndDownStepThroughTheDelaysAndStayAtTheEnds() {
        CallConfigurationScreen config = Robolectric.buildActivity(CallConfigurationScreen.class).setup().get();
        assertEquals("Ad", banner(config, R.id.configuration_screen_ad_area));
        View time = config.findViewById(R.id.configuration_screen_time_holder);
        View up = config.findViewById(R.id.configuration_screen_button_up);
        // Down at the first delay must leave it there, so ahora still shows.
        config.findViewById(R.id.configuration_screen_button_down).performClick();
        assertEquals(R.drawable.ahora, shownResId(time));
        // Eight presses of up from ahora pass seven later delays, and the eighth shows time30min
        // again, because the last delay holds.
        int[] steps = {R.drawable.time10segundos, R.drawable.time30segundos, R.drawable.time1min, R.drawable.time2min,
                R.drawable.time5min, R.drawable.time10min, R.drawable.time30min, R.drawable.time30min};
        for (int step : steps) {
            up.performClick();
            assertEquals(step, shownResId(time));
        }
        // One press of down from the end goes back to time10min, which shows that holding at the
        // end did not push the index past it.
        config.findViewById(R.id.configuration_screen_button_down).performClick();
        assertEquals(R.drawable.time10min, shownResId(time));
    }

    @Test
    public void choosingSantaShowsTheSelectorUntilOneIsPicked() {
        CallConfigurationScreen config = Robolectric.buildActivity(CallConfigurationScreen.class).setup().get();
        View selector = config.findViewById(R.id.configuration_screen_santa_selector);
        View ok = config.findViewById(R.id.configuration_screen_ok);
        // The selector starts hidden, and while it is open OK stays disabled, so no call can be
        // saved mid-choice.
        assertEquals(View.INVISIBLE, selector.getVisibility());
        config.findViewById(R.id.configuration_screen_choose_santa).performClick();
        assertEquals(View.VISIBLE, selector.getVisibility());
        assertFalse(ok.isEnabled());
        config.findViewById(R.id.configuration_screen_santa_5).performClick();
        assertEquals(View.INVISIBLE, selector.getVisibility());
        assertTrue(ok.isEnabled());
        // The display shows santa_5 itself, while the saved picture is the matching circulo
        // drawable, as santa_2_circulo below shows.
        assertEquals(R.drawable.santa_5, shownResId(config.findViewById(R.id.configuration_screen_santa_display)));

        config.findViewById(R.id.configuration_screen_santa_display).performClick();
        assertEquals(View.VISIBLE, selector.getVisibility());
        config.findViewById(R.id.configuration_screen_santa_2).performClick();
        ok.performClick();
        // The saved key is picture, in the preferences file named after the package.
        assertEquals(R.drawable.santa_2_circulo,
                app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getInt("picture", 0));
    }

    @Test
    public void okSavesTheCallAndSetsAnAlarmForCallScreen() {
        CallConfigurationScreen config = Robolectric.buildActivity(CallConfigurationScreen.class).setup().get();
        // One step up from the first delay selects 10 seconds, which the saved time and the alarm
        // below expect.
        config.findViewById(R.id.configuration_screen_button_up).performClick();
        ((TextView) config.findViewById(R.id.configuration_screen_phone_number)).setText("612345678");
        long before = System.currentTimeMillis();
        config.findViewById(R.id.configuration_screen_ok).performClick();

        assertEquals("Calling info saved", ShadowToast.getTextOfLatestToast());
        SharedPreferences sp = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        // No Santa was picked, so santa_1_circulo is expected as the default.
        assertEquals(R.drawable.santa_1_circulo, sp.getInt("picture", 0));
        assertEquals("612345678", sp.getString("phone", null));
        // The time is stored as a long but sent in the intent as an int, hence getLong here and
        // getIntExtra below.
        assertEquals(10L, sp.getLong("time", 0));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // 10 seconds become 10000 ms after the clock reading taken just before OK.
        assertTrue(alarm.getTriggerAtMs() >= before + 10000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 10000);
        Intent call = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(CallScreen.class.getName(), call.getComponent().getClassName());
        assertEquals("612345678", call.getStringExtra("phone"));
        assertEquals(10, call.getIntExtra("time", 0));
        assertEquals(R.drawable.santa_1_circulo, call.getIntExtra("picture", 0));
    }

    @Test
    public void ratingYesOpensTheStoreAndNoShowsAnAd() {
        CallConfigurationScreen config = Robolectric.buildActivity(CallConfigurationScreen.class).setup().get();
        View rating = config.findViewById(R.id.rating);
        // The handlers are called directly with the rating view, and each of them must hide it.
        config.onYesClicked(rating);
        assertEquals(View.INVISIBLE, rating.getVisibility());
        assertEquals("market://details?id=com.lorradex.callfromsanta",
                shadowOf(config).getNextStartedActivity().getDataString());
        // The view is shown again so that hiding by the no handler can be seen.
        rating.setVisibility(View.VISIBLE);
        config.onNoClicked(rating);
        assertEquals(View.INVISIBLE, rating.getVisibility());
        assertEquals("Ad", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callScreenRingsShowsTheCallerAndAnswersOnce() {
        // An empty saved number must show on the call screen as 000000000.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString("phone", "").apply();
        CallScreen call = Robolectric.buildActivity(CallScreen.class).setup().get();
        assertEquals("Ad", banner(call, R.id.call_screen_ad_area));
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // The pattern waits 0 ms, vibrates 200 ms, then pauses 1000 ms.
        assertArrayEquals(new long[]{0, 200, 1000}, shadowOf(vibrator).getPattern());
        assertTrue(players.get(0).isPlaying());
        assertEquals("000000000", ((TextView) call.findViewById(R.id.call_screen_phone)).getText().toString());
        assertEquals(R.drawable.santa_1_circulo, shownResId(call.findViewById(R.id.call_screen_santa)));

        // A second touch on responder must not start another sound: only two players exist
        // afterwards, the stopped ringtone and the playing answer.
        touch(call.findViewById(R.id.responder));
        touch(call.findViewById(R.id.responder));
        assertFalse(shadowOf(vibrator).isVibrating());
        assertFalse(players.get(0).isPlaying());
        assertEquals(2, players.size());
        assertTrue(players.get(1).isPlaying());
    }

    @Test
    public void hangingUpOrLeavingStopsTheCall() {
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("phone", "612345678").putInt("picture", R.drawable.santa_4_circulo).apply();
        CallScreen call = Robolectric.buildActivity(CallScreen.class).setup().get();
        assertEquals("612345678", ((TextView) call.findViewById(R.id.call_screen_phone)).getText().toString());
        assertEquals(R.drawable.santa_4_circulo, shownResId(call.findViewById(R.id.call_screen_santa)));
        touch(call.findViewById(R.id.colgar));
        assertFalse(players.get(0).isPlaying());
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertTrue(call.isFinishing());

        // A second call screen that is paused without a hang-up must also stop its ringtone,
        // players.get(1).
        Robolectric.buildActivity(CallScreen.class).setup().pause();
        assertFalse(players.get(1).isPlaying());
    }

    @Test
    public void withoutADefaultRingtoneTheCallStillAnswersAndHangsUp() {
        // The default ringtone is made to fail to load, to check that answering and hanging up
        // still work without it.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)), new IOException("no ringtone"));
        ActivityController<CallScreen> controller = Robolectric.buildActivity(CallScreen.class).setup();
        CallScreen call = controller.get();
        touch(call.findViewById(R.id.responder));
        // The last player created is the answer sound, however many came before it.
        assertTrue(players.get(players.size() - 1).isPlaying());
        touch(call.findViewById(R.id.colgar));
        assertTrue(call.isFinishing());
        // Pausing after a hang-up must not throw, even though the ringtone never loaded.
        controller.pause();
    }
}
