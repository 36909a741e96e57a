package com.telrobex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the launcher's two buttons open each mode; empty stores go on to the editor. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void buttonsOpenHistoryInEachModeAndEmptyHistoryGoesToEditor() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] buttons = {R.id.teams, R.id.makeChoice};
        boolean[] modes = {true, false};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent history = shadowOf(main).getNextStartedActivity();
            assertEquals(HistoryActivity.class.getName(), history.getComponent().getClassName());
            assertEquals(modes[i], history.getBooleanExtra("includeSlider", !modes[i]));

            HistoryActivity historyActivity = Robolectric.buildActivity(HistoryActivity.class, history).setup().get();
            Intent editor = shadowOf(historyActivity).getNextStartedActivity();
            assertEquals(AddParticipantsActivity.class.getName(), editor.getComponent().getClassName());
            assertEquals(modes[i], editor.getBooleanExtra("includeSlider", !modes[i]));
        }
    }
}
