/*
 * Takes participant names and a team count from the launching intent and waits for a shake or a
 * tap on the ball image. It then shows a shuffling animation, with optional looping sound, and
 * after a delay starts TeamsActivity with the names split at random. onResume rebuilds the shake
 * layout and schedules accelerometer registration, which feeds events to a ShakeGesture; onPause
 * stops the sound, drops pending delayed tasks and unregisters the sensor. The static isInside
 * flag gates both shake handling and the switch to results. A stored shuffle counter decides when
 * an interstitial ad is loaded, so it can be shown right after the results open.
 */
package com.telrobex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.telrobex.domain.ItemsList;
import com.telrobex.domain.TeamsList;
import com.telrobex.utils.AnalyticsUtil;
import com.telrobex.utils.CloneUtils;
import com.telrobex.utils.IShakeGesture;
import com.telrobex.utils.ShakeGesture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * This activity has for purpose to subscribe and react to onShake event
 */
public class ShakeActivity extends AppCompatActivity implements IShakeGesture {

    /**
     * Intent extra key for the participants as a serializable ItemsList; onCreate finishes the
     * activity when it is absent.
     */
    public static final String SELECTED_TEAM = "SELECTED_TEAM";
    /**
     * Intent extra key for the number of teams; 2 is used when it is absent.
     */
    public static final String TEAM_COUNT = "TEAM_COUNT";

    /**
     * Static, so it is shared by every instance of this activity; it is true from onResume until
     * onPause, and both onSensorChanged and showTeams check it.
     */
    public static boolean isInside = false;
    /**
     * Delay between a tap on the ball and the switch to TeamsActivity.
     */
    private static int MILIS_TO_WAIT_BEFORE_TRANSITION_TO_RESULT = 3000;
    private SensorManager mSensorManager;
    private SensorEventListener sensorEventListener;
    private AdView mAdView;
    private InterstitialAd interstitial;
    /**
     * Filled once in onCreate; shuffleInputData shuffles a clone, so this list keeps the order it
     * was received in.
     */
    private List<AddParticipantsActivity.Data> participants = new ArrayList<>();
    /**
     * When false, everyone goes into one group and TeamsActivity highlights one random member
     * instead of numbering teams.
     */
    boolean includeSlider;
    /**
     * Only used when includeSlider is true, as the team loop bound and as the round-robin modulus,
     * so it must then be at least 1.
     */
    int numberOfTeams = 2;
    private TeamsList teams;
    /**
     * Non-null only while the shuffle sound plays; showShufflingCatPopup uses that to avoid
     * starting a second player.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Created on the first initSensor and reset on later resumes; onPause and onBackPressed
     * dereference it.
     */
    private ShakeGesture shakeGesture;
    // Delays the accelerometer registration and showTeams; onPause drops what is still pending.
    private Handler handler = new Handler();
    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // All setup sits in this try block, so an exception is only logged and the fields after
        // the failing step stay unset.
        try {
            super.onCreate(savedInstanceState);

            includeSlider = getIntent().getBooleanExtra("includeSlider", false);
            if (getIntent() == null || getIntent().getExtras() == null || !getIntent().getExtras().containsKey(SELECTED_TEAM)) {
                finish();
                return;
            }

            // Each item string is wrapped in a Data object for shuffling.
            ItemsList item = (ItemsList) getIntent().getExtras().get(SELECTED_TEAM);
            for (String value : item.getItems()) {
                participants.add(new AddParticipantsActivity.Data(value));
            }

            numberOfTeams = getIntent().getIntExtra(TEAM_COUNT, 2);

            // Only the service is fetched here; initSensor registers the listener on every resume.
            mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

            sensorEventListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    // With no participants, or while paused, events are dropped, so a shake never
                    // starts an empty shuffle.
                    if (participants.size() > 0 && isInside) {
                        shakeGesture.apply(event);
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }
            };


        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }


    }

    /**
     * Runs from onResume, so coming back from the results replaces the animation layout with the
     * shake layout and sets its listeners again.
     */
    private void initUIComponents() {
        setContentView(R.layout.shake);
        ImageView ball = (ImageView) findViewById(R.id.ball);

        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (participants.size() > 0) {

                    showShufflingCatPopup(false);// shake with button != shake with rotation, it has it's own flow

                    // Leaving the screen within these 3000 ms skips the transition.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            showTeams();
                        }
                    }, MILIS_TO_WAIT_BEFORE_TRANSITION_TO_RESULT);
                }
            }
        });

        // muteSetting defaults to true, so sound stays off until the user unmutes.
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        final Button muteButton = (Button) findViewById(R.id.mute);
        muteButton.setBackgroundResource(preferences.getBoolean("muteSetting", true) ? R.drawable.ic_volume_off_white_24dp : R.drawable.ic_volume_up_white_24dp);
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the stored value rather than the icon state, keeping icon and preference
                // in step: stored true (muted) gives false, the volume-up icon, and false saved.
                Boolean turnSoundOff = !preferences.getBoolean("muteSetting", true);
                muteButton.setBackgroundResource(turnSoundOff ? R.drawable.ic_volume_off_white_24dp : R.drawable.ic_volume_up_white_24dp);

                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("muteSetting", turnSoundOff);
                editor.apply();

                AnalyticsUtil.logEvent(ShakeActivity.this, turnSoundOff ? "soundOff" : "soundOn");
            }
        });
        // Must follow setContentView, since loadAd looks up the banner in the current layout.
        loadAd();
    }

    //*****************VIDEO AD



    void checkVideoAd() {

        // The counter persists across launches. Traced: counts 16 to 19 load nothing, 20, 25 and
        // 30 load an ad, and 15 does not because the count must exceed 15.
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        int shake_count = preferences.getInt("shake_count", 0);
        shake_count++;
        preferences.edit().putInt("shake_count", shake_count).apply();

        // Load video ad every 5th shake after the first 15
        if (shake_count > 15 && (shake_count % 5) == 0) {
            Log.i("VideoAd ", "count " + shake_count);
            loadVideoAd();
        }
    }


    /**
     * Creates a new InterstitialAd each call, replacing any earlier one; it only loads, and
     * showVideoAd displays it later.
     */
    void loadVideoAd() {
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(AD_UNIT_ID);

        AdRequest.Builder adBuilder = new AdRequest.Builder();
        // Add test devices

        if (Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")) {
            // Emulator builds request test ads.
            adBuilder.addTestDevice(getString(R.string.test_device));
        }

        AdRequest adRequest = adBuilder.build();


        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i("VideoAd", "Video ad loaded");
            }

            @Override
            public void onAdFailedToLoad(int error) {

            }

            @Override
            public void onAdClosed() {
                // Dropped after closing, so showVideoAd cannot show the same ad twice.
                interstitial = null;

            }

        });
        interstitial.loadAd(adRequest);

    }

    void showVideoAd() {
        // If loading has not finished by the time the results open, no ad appears for this
        // shuffle.
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Clearing isInside stops shake handling; pending delayed showTeams and sensor
        // registration are dropped.
        isInside = false;
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Restores touch input blocked by showShufflingCatPopup, so the screen is tappable again
        // after returning from the results.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        if (mSensorManager != null) {
            mSensorManager.unregisterListener(sensorEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
        }
        // Relies on initSensor in onResume having created shakeGesture.
        shakeGesture.stopShake();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInside = true;
        try {
            // UI errors are only printed, and sensor setup still runs.
            initUIComponents();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initSensor();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while ShakeGesture reports shaking, so a shuffle in progress is not cut
        // off.
        if (!shakeGesture.isShaking()) {
            super.onBackPressed();
        }
    }

    private void initSensor() {
        if (shakeGesture != null) {
            shakeGesture.reset();
        } else {
            // This activity receives the IShakeGesture callbacks.
            shakeGesture = new ShakeGesture(this);
        }

        // A device without an accelerometer is told at once, whatever registerListener returns.
        if (mSensorManager != null && mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
            // Registration waits 500 ms; a pause before then removes this task, so nothing is
            // registered.
            handler.postDelayed(new Runnable() {
                public void run() {
                    boolean result = mSensorManager.registerListener(sensorEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME); //sensor type and delay
                    if (!result) {
                        noSensorToast();
                    }
                }
            }, 500);

        } else {
            noSensorToast();
        }
    }

    private void noSensorToast() {
        // Posts to the UI thread so the toast also works from the delayed handler task.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ShakeActivity.this, "Your device does not support an accelerometer!", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Deals shuffled participants round-robin: 5 names and 2 teams fill indices 0,1,0,1,0, giving
     * sizes 3 and 2; without includeSlider all go into one set. Names go into HashSets of strings,
     * so duplicate names collapse into one entry.
     */
    private ArrayList<HashSet<String>> shuffleInputData() {
        Log.d("DEBUG", "SHUFFLING");
        List<AddParticipantsActivity.Data> clonedParticipants = CloneUtils.clone(participants);
        Collections.shuffle(clonedParticipants);
        // Rebuilt on every shuffle, so earlier results are discarded.
        teams = new TeamsList();
        for (int i = 0; i < (includeSlider ? numberOfTeams : 1); i++) {
            teams.add(new HashSet<AddParticipantsActivity.Data>());
        }
        int lastAdded = 0;
        for (AddParticipantsActivity.Data participant : clonedParticipants) {
            teams.get(lastAdded).add(participant);
            if (includeSlider)
                lastAdded = (lastAdded + 1) % numberOfTeams;
        }
        ArrayList<HashSet<String>> data = new ArrayList<>();
        for (HashSet<AddParticipantsActivity.Data> team : teams) {
            HashSet<String> values = new HashSet<>();
            for (AddParticipantsActivity.Data participant : team) {
                values.add(participant.value);
            }
            data.add(values);
        }
        return data;
    }

    private void showTeams() {
        // Skips the transition if the screen is no longer in the foreground.
        if (isInside) {
            Intent teamsActivityIntent = new Intent(this, TeamsActivity.class);
            teamsActivityIntent.putExtra("teams", shuffleInputData());
            teamsActivityIntent.putExtra("includeSlider", includeSlider);
            startActivity(teamsActivityIntent);
            // Shows an interstitial only if checkVideoAd loaded one earlier.
            showVideoAd();
        }
    }

    /**
     * Shared by the shake and tap paths: swaps in the animation layout, counts the shuffle, and
     * blocks touches until onPause clears the flag.
     */
    private void showShufflingCatPopup(boolean isShaking) {
        if (isShaking) {
            AnalyticsUtil.logEvent(this, "startShuffleWithShake");// track shuffle with shake
        } else {
            AnalyticsUtil.logEvent(this, "startShuffleWithButton");
        }

        setContentView(R.layout.shake_animation);
        loadAd();
        // Every shuffle counts, so that an interstitial is loaded in time for showTeams.
        checkVideoAd();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // Sound on, and not already playing from the ball tap that a shake followed?
        if (!preferences.getBoolean("muteSetting", true) && mediaPlayer == null) {

            // Loops until onPause stops and releases it.
            mediaPlayer = MediaPlayer.create(this, R.raw.effect);
            mediaPlayer.setLooping(true);
            mediaPlayer.setVolume(1f, 1f);
            mediaPlayer.start();
        }
    }


    /**
     * Callback after a recognized shake; posted with runOnUiThread, so the delayed task is
     * scheduled from the UI thread.
     */
    @Override
    public void afterShakeStartActivity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The handler was created on the UI thread so the delayed showTeams runs there. A
                // shake waits 2000 ms, a button tap 3000 ms.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        showTeams();
                    }
                }, 2000);
            }
        });

    }

    /**
     * Callback when a shake is detected; shows the animation and logs the shake variant.
     */
    @Override
    public void showShakeIndicator() {
        showShufflingCatPopup(true);
    }

    /**
     * Loads the banner in whatever layout is current, so it is called again after each
     * setContentView.
     */
    void loadAd() {
        // Ads Logic
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest.Builder adBuilder = new AdRequest.Builder();
        // Add test devices
        if (Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")) {
            adBuilder.addTestDevice(getString(R.string.test_device));
        }

        AdRequest adRequest = adBuilder.build();
        mAdView.loadAd(adRequest);
    }

}
