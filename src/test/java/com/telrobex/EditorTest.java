/*
 * Robolectric tests of AddParticipantsActivity, the editor reached from the launcher through an
 * empty history. They add entries by typing and pressing the insert button, by the Enter key, and
 * by calling addParticipant directly. They then read the adapter's rows to check order and text.
 * The forward test also reopens the saved list through HistoryActivity to show that a second
 * forward replaces the stored entry instead of adding one.
 */
package com.telrobex;

import static com.telrobex.AppFlow.editor;
import static com.telrobex.AppFlow.launch;
import static com.telrobex.AppFlow.next;
import static com.telrobex.AppFlow.open;
import static com.telrobex.AppFlow.teamsStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telrobex.domain.ItemsList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 6 to 9: the editor of one list, and the rule for a new entry. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * Inflates the row at this position afresh from the adapter, so it shows the current data
     * whether or not the ListView has laid the row out.
     */
    private static String entry(AddParticipantsActivity editor, int position) {
        ListView list = editor.findViewById(R.id.participantsList);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.participantText)).getText().toString();
    }

    private static int count(AddParticipantsActivity editor) {
        return ((ListView) editor.findViewById(R.id.participantsList)).getAdapter().getCount();
    }

    private static String text(AddParticipantsActivity editor, int id) {
        return ((TextView) editor.findViewById(id)).getText().toString();
    }

    @Test
    public void insertButtonAndEnterAddTrimmedEntriesOnTop() {
        AddParticipantsActivity editor = editor(true);
        EditText field = editor.findViewById(R.id.newPlayerOrChoiceET);
        // The surrounding spaces are expected to be trimmed, so "  Ann " is stored as "Ann".
        field.setText("  Ann ");
        editor.findViewById(R.id.insertClose).performClick();
        field.setText("Lee");
        // Enter reaches the field only as a key event to the focused view, which is the second way
        // to add an entry.
        field.requestFocus();
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(2, count(editor));
        // New entries go on top: Lee, added second, is at position 0.
        assertEquals("Lee", entry(editor, 0));
        assertEquals("Ann", entry(editor, 1));
        // The field is cleared after each add.
        assertEquals("", field.getText().toString());
    }

    @Test
    public void rowDeleteButtonRemovesThatEntry() {
        AddParticipantsActivity editor = editor(true);
        editor.addParticipant("Ann");
        editor.addParticipant("Lee");
        ListView list = editor.findViewById(R.id.participantsList);
        // Row 0 is Lee, the latest added, so its delete button leaves only Ann.
        list.getAdapter().getView(0, null, list).findViewById(R.id.deleteParticipant).performClick();
        assertEquals(1, count(editor));
        assertEquals("Ann", entry(editor, 0));
    }

    @Test
    public void teamsModeShowsTheSliderInStepAndChoiceModeHidesIt() {
        AddParticipantsActivity teams = editor(true);
        SeekBar slider = teams.findViewById(R.id.numberOfTeams);
        assertEquals(View.VISIBLE, slider.getVisibility());
        assertEquals("Number of teams (2)", text(teams, R.id.activityName));
        // The label follows the progress but never drops below 2: progress 4 shows 4, and progress
        // 0 shows 2.
        slider.setProgress(4);
        assertEquals("Number of teams (4)", text(teams, R.id.activityName));
        slider.setProgress(0);
        assertEquals("Number of teams (2)", text(teams, R.id.activityName));
        // A new list gets a default name: "Players 1" in teams mode and "Choices 1" in choice
        // mode.
        assertEquals("Players 1", text(teams, R.id.playersOrChoicesNameET));

        AddParticipantsActivity choice = editor(false);
        assertEquals(View.GONE, choice.findViewById(R.id.numberOfTeams).getVisibility());
        assertEquals("Items to decide between:", text(choice, R.id.activityName));
        assertEquals("Choices 1", text(choice, R.id.playersOrChoicesNameET));
    }

    @Test
    public void forwardSavesTheListOnceAndOpensTheShakeScreen() throws Exception {
        AddParticipantsActivity editor = editor(true);
        View forward = editor.findViewById(R.id.sortButton);
        forward.performClick();
        // With no entries, forward starts nothing and saves nothing.
        assertNull("an empty list goes nowhere", next(editor));
        editor.addParticipant("Ann");
        editor.addParticipant("Lee");
        ((EditText) editor.findViewById(R.id.playersOrChoicesNameET)).setText("  ");
        forward.performClick();
        assertNull("a blank name goes nowhere", next(editor));
        ((EditText) editor.findViewById(R.id.playersOrChoicesNameET)).setText("Friday");
        ((SeekBar) editor.findViewById(R.id.numberOfTeams)).setProgress(3);
        forward.performClick();

        Intent shake = next(editor);
        assertEquals(ShakeActivity.class.getName(), shake.getComponent().getClassName());
        ItemsList sent = (ItemsList) shake.getSerializableExtra(ShakeActivity.SELECTED_TEAM);
        // The entries are sent in the order shown, newest first.
        assertEquals(Arrays.asList("Lee", "Ann"), sent.getItems());
        assertEquals(3, shake.getIntExtra(ShakeActivity.TEAM_COUNT, 0));
        assertTrue(shake.getBooleanExtra("includeSlider", false));
        // The store now holds exactly the sent list; they match by id.
        assertEquals(Arrays.asList(sent), teamsStore().get());

        // Loading the saved list and going forward again replaces it.
        HistoryActivity history = open(HistoryActivity.class, launch(true));
        ListView saved = history.findViewById(R.id.favouriteListView);
        // Tapping a saved row opens the editor on that list.
        saved.getAdapter().getView(0, null, saved).performClick();
        AddParticipantsActivity edit = open(AddParticipantsActivity.class, next(history));
        edit.addParticipant("Bob");
        edit.findViewById(R.id.sortButton).performClick();
        List<ItemsList> stored = teamsStore().get();
        // Still one entry after the second forward. The edited list keeps its id and its name
        // Friday, so saving replaces the entry instead of adding another.
        assertEquals(1, stored.size());
        assertEquals(Arrays.asList("Bob", "Lee", "Ann"), stored.get(0).getItems());
        assertEquals("Friday", stored.get(0).getName());
    }

    @Test
    public void addParticipantTrimsDropsNewlinesAndIgnoresBlankInput() {
        AddParticipantsActivity editor = editor(false);
        EditText field = editor.findViewById(R.id.newPlayerOrChoiceET);
        // Newlines are removed, not treated as separators: "  Ann\nLee\n" becomes the single entry
        // "AnnLee".
        editor.addParticipant("  Ann\nLee\n");
        // Input of only spaces and a newline adds nothing.
        editor.addParticipant(" \n  ");
        assertEquals(1, count(editor));
        assertEquals("AnnLee", entry(editor, 0));
        assertEquals("", field.getText().toString());
    }

    @Test
    public void userActionsAreLoggedAsAnalyticsEvents() {
        AddParticipantsActivity editor = editor(true);
        editor.addParticipant("Ann");
        List<String> events = new ArrayList<>();
        // Analytics events are read back from the log under the tag FirebaseAnalytics, as the
        // event name optionally followed by its Bundle.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            events.add(item.msg);
        }
        assertTrue(events.toString(), events.contains("openAddParticipantsActivity"));
        assertTrue(events.toString(), events.contains("insertParticipant Bundle[{details=Ann}]"));
    }
}
