/*
 * Robolectric tests of HistoryActivity in teams mode. Before each test, two lists are saved
 * straight into the teams store: Monday with the older date and Friday with the newer. History is
 * then opened through the launcher, so it shows those lists instead of going on to the editor. The
 * tests read rows from the adapter and tap a row, its delete button or the add button. They then
 * check the editor that opens, the rows left and a freshly read store.
 */
package com.telrobex;

import static com.telrobex.AppFlow.launch;
import static com.telrobex.AppFlow.next;
import static com.telrobex.AppFlow.open;
import static com.telrobex.AppFlow.teamsStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telrobex.domain.ItemsList;
import com.telrobex.utils.Storage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

/** Jobs 2 to 5: the saved lists of the teams mode. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * Friday is both newer and saved last, so it is expected at row 0.
     */
    private final ItemsList monday = new ItemsList("Monday", new ArrayList<>(Arrays.asList("Ann", "Lee")), UUID.randomUUID(), new Date(1000));
    private final ItemsList friday = new ItemsList("Friday", new ArrayList<>(Arrays.asList("Bob")), UUID.randomUUID(), new Date(2000));
    private HistoryActivity history;
    private ListView list;

    @Before
    public void saveTwoListsAndOpenHistory() throws Exception {
        Storage<ItemsList> store = teamsStore();
        store.save(monday);
        store.save(friday);
        history = open(HistoryActivity.class, launch(true));
        list = history.findViewById(R.id.favouriteListView);
    }

    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsSavedListsNewestFirstWithNameAndDate() {
        assertEquals(2, list.getAdapter().getCount());
        // The expected text uses the short date and time format of the app's configured locale,
        // which is the format a row must show.
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT,
                RuntimeEnvironment.getApplication().getResources().getConfiguration().locale);
        assertEquals("Friday", text(row(0), R.id.favourite_item_name));
        assertEquals(format.format(friday.getCreationDate()), text(row(0), R.id.date_item));
        assertEquals("Monday", text(row(1), R.id.favourite_item_name));
    }

    @Test
    public void tappingASavedListOpensItInTheEditor() {
        // Row 1 is Monday, the older list.
        row(1).performClick();
        AddParticipantsActivity editor = open(AddParticipantsActivity.class, next(history));
        assertEquals("Monday", ((EditText) editor.findViewById(R.id.playersOrChoicesNameET)).getText().toString());
        ListView entries = editor.findViewById(R.id.participantsList);
        assertEquals(2, entries.getAdapter().getCount());
        // A loaded list keeps its stored order, so Ann stays first.
        assertEquals("Ann", text(entries.getAdapter().getView(0, null, entries), R.id.participantText));
    }

    @Test
    public void deletingRemovesFromScreenAndStoreForGood() throws Exception {
        // Row 0 is Friday. Deleting it must also remove it from the file, which the fresh store
        // read below shows.
        row(0).findViewById(R.id.deleteHistory).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Monday", text(row(0), R.id.favourite_item_name));
        // The stored copy equals monday by id.
        assertEquals(Arrays.asList(monday), teamsStore().get());

        // Deleting the last row leaves both the screen and the store empty.
        row(0).findViewById(R.id.deleteHistory).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(teamsStore().get().isEmpty());
    }

    @Test
    public void addButtonOpensAnEmptyEditorInTheSameMode() {
        history.findViewById(R.id.fabAddNew).performClick();
        Intent intent = next(history);
        // The mode flag carries over from history to the editor.
        assertTrue(intent.getBooleanExtra("includeSlider", false));
        // With no SELECTED_FAVOURITE extra, the editor starts empty with the default name.
        assertFalse(intent.hasExtra(HistoryActivity.SELECTED_FAVOURITE));
        AddParticipantsActivity editor = open(AddParticipantsActivity.class, intent);
        assertEquals(0, ((ListView) editor.findViewById(R.id.participantsList)).getAdapter().getCount());
        assertEquals("Players 1", ((EditText) editor.findViewById(R.id.playersOrChoicesNameET)).getText().toString());
    }
}
