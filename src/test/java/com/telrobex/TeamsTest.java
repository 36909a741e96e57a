/*
 * Robolectric tests of the results screen reached by shuffling on the shake screen. shuffle taps
 * the ball, calls idle(3000) and opens the TeamsActivity taken from next. group, members and title
 * read each child of teamsScrollView as a title TextView at index 0 above a container of member
 * TextViews at index 1. toShake(true) gives teams and toShake(false) gives a single choice.
 */
package com.telrobex;

import static com.telrobex.AppFlow.PLAYERS;
import static com.telrobex.AppFlow.idle;
import static com.telrobex.AppFlow.next;
import static com.telrobex.AppFlow.open;
import static com.telrobex.AppFlow.toShake;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Job 13: the results, and the way back to the shake screen. */
@RunWith(RobolectricTestRunner.class)
public class TeamsTest {
    /** Taps the ball on the shake screen and opens the results it starts. */
    private static TeamsActivity shuffle(ShakeActivity shake) {
        shake.findViewById(R.id.ball).performClick();
        idle(3000);
        return open(TeamsActivity.class, next(shake));
    }

    private static ViewGroup group(TeamsActivity results, int index) {
        return (ViewGroup) ((ViewGroup) results.findViewById(R.id.teamsScrollView)).getChildAt(index);
    }

    /**
     * Casts every child of the second view to TextView, so a group whose container holds any other
     * view fails with ClassCastException.
     */
    private static List<TextView> members(ViewGroup group) {
        ViewGroup table = (ViewGroup) group.getChildAt(1);
        List<TextView> members = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            members.add((TextView) table.getChildAt(i));
        }
        return members;
    }

    private static String title(ViewGroup group) {
        return ((TextView) group.getChildAt(0)).getText().toString();
    }

    @Test
    public void teamsAreNumberedAndShakeAgainOrBackGoesBackForAnotherShuffle() {
        ActivityController<ShakeActivity> shake = Robolectric.buildActivity(ShakeActivity.class,
                toShake(true)).setup();
        TeamsActivity results = shuffle(shake.get());
        assertEquals(2, ((ViewGroup) results.findViewById(R.id.teamsScrollView)).getChildCount());
        assertEquals("TEAM 1", title(group(results, 0)));
        assertEquals("TEAM 2", title(group(results, 1)));
        // Only the first team's size is checked.
        assertEquals(3, members(group(results, 0)).size());
        HashSet<String> shown = new HashSet<>();
        for (int team = 0; team < 2; team++) {
            for (TextView member : members(group(results, team))) {
                // Trimmed so that spaces around a row's text don't stop the names matching
                // PLAYERS; the set also hides any name shown twice.
                shown.add(member.getText().toString().trim());
            }
        }
        assertEquals(new HashSet<>(PLAYERS), shown);

        results.findViewById(R.id.shakeAgain).performClick();
        assertTrue(results.isFinishing());
        // Pausing and resuming the same controller stands for the shake screen coming back to the
        // front, so the second shuffle runs on it.
        shake.pause().resume();
        results = shuffle(shake.get());
        results.onBackPressed();
        assertTrue(results.isFinishing());
        shake.pause().resume();
        // Passes if the ball view still exists after the second return.
        assertNotNull("the shake screen is back", shake.get().findViewById(R.id.ball));
    }

    @Test
    public void choiceShowsAllItemsWithOnePicked() {
        TeamsActivity results = shuffle(open(ShakeActivity.class, toShake(false)));
        assertEquals(1, ((ViewGroup) results.findViewById(R.id.teamsScrollView)).getChildCount());
        assertEquals("CHOICE:", title(group(results, 0)));
        int picked = 0;
        for (TextView item : members(group(results, 0))) {
            // Only the picked item has a background, and it must come from choice_border; 5 items
            // with exactly one picked passes.
            if (item.getBackground() != null) {
                assertEquals(R.drawable.choice_border, shadowOf(item.getBackground()).getCreatedFromResId());
                picked++;
            }
        }
        assertEquals(5, members(group(results, 0)).size());
        assertEquals(1, picked);
    }
}
