/*
 * Checks both launcher buttons in one loop. Each must start HistoryActivity with includeSlider
 * equal to its mode. That history, opened on an empty store, must then start the editor with the
 * same flag.
 */
package com.telrobex;

import static com.telrobex.AppFlow.launch;
import static com.telrobex.AppFlow.next;
import static com.telrobex.AppFlow.open;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the launcher's two buttons open each mode; with empty stores, history goes on to the editor. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void buttonsOpenHistoryInEachModeAndEmptyHistoryGoesToEditor() {
        for (boolean teams : new boolean[]{true, false}) {
            Intent history = launch(teams);
            assertEquals(HistoryActivity.class.getName(), history.getComponent().getClassName());
            // The default is the opposite of the expected value, so a missing extra fails the
            // check.
            assertEquals(teams, history.getBooleanExtra("includeSlider", !teams));

            Intent editor = next(open(HistoryActivity.class, history));
            assertEquals(AddParticipantsActivity.class.getName(), editor.getComponent().getClassName());
            assertEquals(teams, editor.getBooleanExtra("includeSlider", !teams));
        }
    }
}
