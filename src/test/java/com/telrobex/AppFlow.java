/*
 * Test helper that drives the app through Robolectric the way a user would. Each step builds an
 * activity with setup(), clicks one of its views and takes the Intent it started from its shadow,
 * and the next step opens the next screen with that Intent. launch, editor and toShake chain these
 * steps from the launcher to the editor and on to the shake screen. teamsStore and accelerometer
 * build the store and the sensor readings that tests check and feed. Nothing is kept between
 * calls, so every helper starts fresh activities.
 */
package com.telrobex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Looper;
import android.widget.EditText;

import com.telrobex.domain.ItemsList;
import com.telrobex.utils.Storage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Follows the app from screen to screen as a user would, with the Intents the screens start. */
class AppFlow {
    /**
     * Five names, so two teams split them 3 and 2, as ShakeTest expects.
     */
    static final List<String> PLAYERS = Arrays.asList("Ann", "Lee", "Bob", "Eve", "Max");

    /** Taps the launcher's button for one mode and returns the Intent it starts. */
    static Intent launch(boolean teams) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(teams ? R.id.teams : R.id.makeChoice).performClick();
        return next(main);
    }

    /** From the launcher to the editor of a new list, with both stores empty. */
    static AddParticipantsActivity editor(boolean teams) {
        // Depends on an empty history going straight on to the editor. With saved lists, next()
        // would return no editor Intent.
        return open(AddParticipantsActivity.class, next(open(HistoryActivity.class, launch(teams))));
    }

    /** From the launcher through the editor: enters the players and taps forward; returns the Intent for ShakeActivity. */
    static Intent toShake(boolean teams) {
        AddParticipantsActivity editor = editor(teams);
        for (String name : PLAYERS) {
            ((EditText) editor.findViewById(R.id.newPlayerOrChoiceET)).setText(name);
            editor.findViewById(R.id.insertClose).performClick();
        }
        // sortButton is the editor's forward button. With entries and a name it saves the list and
        // starts ShakeActivity.
        editor.findViewById(R.id.sortButton).performClick();
        return next(editor);
    }

    /** The teams mode's store of saved lists, read anew. */
    static Storage<ItemsList> teamsStore() throws Exception {
        // Builds a new Storage on each call, so the result reflects what is on file rather than a
        // copy held by a screen.
        return new Storage<>(RuntimeEnvironment.getApplication(), "teams_favourites");
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent next(Activity activity) {
        // getNextStartedActivity removes the Intent from the shadow's queue, so a second call
        // returns the next one or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void idle(long millis) {
        // Moves the main looper's clock forward and runs delayed work that falls due within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** An accelerometer reading of the given magnitude, at the given time. */
    static SensorEvent accelerometer(long millis, float magnitude) {
        // The timestamp is in nanoseconds, so 100 ms becomes 100000000. All of the magnitude goes
        // on z, so the vector's length equals it.
        return SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{0, 0, magnitude}).setTimestamp(millis * 1000000).build();
    }
}
