/*
 * Robolectric tests of ShakeActivity, reached through the editor with the five players. They drive
 * the screen by tapping the ball or by sending readings through a shadow SensorManager. They
 * advance the main looper to the moment the results Intent for TeamsActivity starts, and read
 * private fields such as mediaPlayer, interstitial and sensorEventListener by reflection. Shared
 * preferences carry two values the screen reads: muteSetting, and shake_count, the count of
 * shuffles that decides when an interstitial loads. shuffleInputData is called directly to check
 * the deal in each mode.
 */
package com.telrobex;

import static com.telrobex.AppFlow.accelerometer;
import static com.telrobex.AppFlow.PLAYERS;
import static com.telrobex.AppFlow.idle;
import static com.telrobex.AppFlow.next;
import static com.telrobex.AppFlow.open;
import static com.telrobex.AppFlow.toShake;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Jobs 10, 11, 12 and 14: the shake screen, its sound and its ads; the deal and the ad count. */
@RunWith(RobolectricTestRunner.class)
public class ShakeTest {
    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static ShakeActivity shakeScreen(boolean teams) {
        return open(ShakeActivity.class, toShake(teams));
    }

    private static SensorManager withAccelerometer() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Without an added accelerometer, Robolectric reports none, and the screen only shows its
        // no-accelerometer toast.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        return sensors;
    }

    private static void soundOn() {
        // Sound plays only when muteSetting is false. The media info gives the shadow player a
        // 1000 ms duration and no preparation delay, so it can be prepared and played.
        preferences().edit().putBoolean("muteSetting", false).commit();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** A calm reading that arms the gesture, then a strong one that starts the shake. */
    private static void startShake(SensorManager sensors) {
        // 9.8 at 100 ms arms the gesture; 40 at 200 ms, 100 ms later, starts the shake.
        shadowOf(sensors).sendSensorEventToListeners(accelerometer(100, 9.8f));
        shadowOf(sensors).sendSensorEventToListeners(accelerometer(200, 40f));
    }

    private static boolean touchBlocked(ShakeActivity shake) {
        // The window's FLAG_NOT_TOUCHABLE is how the screen blocks taps while it shuffles.
        return (shake.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0;
    }

    private static List<HashSet<String>> dealt(Intent results) {
        assertEquals(TeamsActivity.class.getName(), results.getComponent().getClassName());
        // Unchecked cast: the "teams" extra is expected to be a List of HashSets, one per team.
        return (List<HashSet<String>>) results.getSerializableExtra("teams");
    }

    @Test
    public void tappingTheBallShufflesWithSoundThenShowsResults() {
        soundOn();
        ShakeActivity shake = shakeScreen(true);
        shake.findViewById(R.id.ball).performClick();
        assertNull("the shuffling screen replaces the ball", shake.findViewById(R.id.ball));
        assertTrue(touchBlocked(shake));
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(shake, "mediaPlayer")).isPlaying());

        // After a tap, results are due 3000 ms later: nothing at 2999 ms, and the Intent at 3000
        // ms.
        idle(2999);
        assertNull(next(shake));
        idle(1);
        // Five players in two teams gives two sets.
        assertEquals(2, dealt(next(shake)).size());
    }

    @Test
    public void shakingShufflesAndShowsResultsAfterTheShakeEnds() {
        SensorManager sensors = withAccelerometer();
        ShakeActivity shake = shakeScreen(true);
        // Waits 500 ms first, because the listener is registered only after that delay, as the
        // pause test shows.
        idle(500);
        startShake(sensors);
        assertNull("the shuffling screen shows when the shake starts", shake.findViewById(R.id.ball));
        assertTrue(touchBlocked(shake));
        shake.onBackPressed();
        // Back is ignored while shaking, so the screen does not finish.
        assertFalse("Back is ignored while shaking", shake.isFinishing());

        // Eleven more strong readings 100 ms apart fill the window with equal values, so the shake
        // ends.
        for (int i = 1; i <= 11; i++) {
            shadowOf(sensors).sendSensorEventToListeners(accelerometer(200 + 100 * i, 40f));
        }
        // After a shake ends, results are due 2000 ms later.
        idle(1999);
        assertNull(next(shake));
        idle(1);
        assertEquals(2, dealt(next(shake)).size());
    }

    @Test
    public void shakingDuringTheBallsWaitKeepsOneSoundThatStopsWithTheScreen() {
        soundOn();
        SensorManager sensors = withAccelerometer();
        ActivityController<ShakeActivity> screen = Robolectric.buildActivity(ShakeActivity.class, toShake(true)).setup();
        idle(500);
        screen.get().findViewById(R.id.ball).performClick();
        MediaPlayer sound = ReflectionHelpers.getField(screen.get(), "mediaPlayer");
        startShake(sensors);
        // The tap and the shake both start a shuffle, yet only one MediaPlayer is expected.
        // Pausing the screen releases it to END.
        screen.pause();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
    }

    @Test
    public void leavingWithinHalfASecondLeavesTheAccelerometerAloneUntilReturning() {
        SensorManager sensors = withAccelerometer();
        ActivityController<ShakeActivity> screen = Robolectric.buildActivity(ShakeActivity.class, toShake(true)).setup();
        SensorEventListener listener = ReflectionHelpers.getField(screen.get(), "sensorEventListener");
        // Pausing within half a second must leave the sensor unregistered. Resuming registers it
        // only after another 500 ms.
        screen.pause();
        idle(500);
        assertFalse(shadowOf(sensors).hasListener(listener));
        screen.resume();
        idle(500);
        assertTrue(shadowOf(sensors).hasListener(listener));
    }

    @Test
    public void withoutAnAccelerometerAToastSaysSo() {
        shakeScreen(true);
        // No accelerometer was added in this test, so the toast is expected.
        assertEquals("Your device does not support an accelerometer!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void muteButtonTogglesTheStoredSettingAndItsIcon() {
        ShakeActivity shake = shakeScreen(false);
        android.view.View mute = shake.findViewById(R.id.mute);
        // Muted by default: muteSetting is absent at first, and the icon shows volume off.
        assertEquals(R.drawable.ic_volume_off_white_24dp, shadowOf(mute.getBackground()).getCreatedFromResId());
        mute.performClick();
        // Each tap flips the stored value and swaps the icon to match.
        assertFalse(preferences().getBoolean("muteSetting", true));
        assertEquals(R.drawable.ic_volume_up_white_24dp, shadowOf(mute.getBackground()).getCreatedFromResId());
        mute.performClick();
        assertTrue(preferences().getBoolean("muteSetting", false));
        assertEquals(R.drawable.ic_volume_off_white_24dp, shadowOf(mute.getBackground()).getCreatedFromResId());
    }

    @Test
    public void bannersShowAndTheTwentiethShuffleLoadsAndShowsAnInterstitial() {
        // A stored count of 19 makes this tap's shuffle number 20.
        preferences().edit().putInt("shake_count", 19).commit();
        ShakeActivity shake = shakeScreen(true);
        assertNotNull(shake.findViewById(R.id.adView));
        shake.findViewById(R.id.ball).performClick();
        assertNotNull(shake.findViewById(R.id.adView));
        assertEquals(20, preferences().getInt("shake_count", 0));
        assertNotNull(ReflectionHelpers.getField(shake, "interstitial"));
        idle(3000);
        // The interstitial loads on the tap and is shown and cleared with the results at 3000 ms.
        assertNull("shown with the results, then closed", ReflectionHelpers.getField(shake, "interstitial"));
        assertNotNull(open(TeamsActivity.class, next(shake)).findViewById(R.id.adView));
    }

    @Test
    public void checkVideoAdLoadsOnEveryFifthShuffleAfterTheFifteenth() {
        ShakeActivity shake = shakeScreen(true);
        for (int count : new int[]{15, 20, 21, 25}) {
            // Stores count - 1 so that the call under test reaches count. The field is cleared
            // first so each case starts without an ad.
            preferences().edit().putInt("shake_count", count - 1).commit();
            ReflectionHelpers.setField(shake, "interstitial", null);
            shake.checkVideoAd();
            // Expected results: 15 and 21 load nothing, while 20 and 25 load an ad, being
            // multiples of 5 above 15.
            assertEquals("count " + count, count % 5 == 0 && count > 15, ReflectionHelpers.getField(shake, "interstitial") != null);
        }
    }

    @Test
    public void dealSplitsPlayersRoundRobinAndChoiceKeepsOneSet() {
        // Five players over two teams are dealt round robin, giving sets of 3 and 2.
        List<HashSet<String>> teams = ReflectionHelpers.callInstanceMethod(shakeScreen(true), "shuffleInputData");
        assertEquals(3, teams.get(0).size());
        assertEquals(2, teams.get(1).size());
        HashSet<String> everyone = new HashSet<>(teams.get(0));
        everyone.addAll(teams.get(1));
        assertEquals(new HashSet<>(PLAYERS), everyone);

        List<HashSet<String>> choice = ReflectionHelpers.callInstanceMethod(shakeScreen(false), "shuffleInputData");
        // Choice mode puts every entry into one set.
        assertEquals(Arrays.asList(new HashSet<>(PLAYERS)), new ArrayList<>(choice));
    }
}
