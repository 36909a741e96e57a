/*
 * Tests Storage against the app's private files. Saves come back newest first. remove matches by
 * equals and persists, so a new Storage on the same name sees the change. A list returned by get
 * is not emptied by a later get. Unreadable content makes the constructor throw IOException. The
 * corrupt file is named storage_choice_favourites for the name choice_favourites, so a store's
 * file is its name with a storage_ prefix.
 */
package com.telrobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.telrobex.domain.ItemsList;
import com.telrobex.utils.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/** The store of saved lists that history and the editor rest on. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static ItemsList list(String name, UUID id) {
        return new ItemsList(name, new ArrayList<>(Arrays.asList(name)), id, new Date());
    }

    @Test
    public void keepsNewestFirstAndRemovesTheEqualEntryForGood() throws Exception {
        UUID middle = UUID.randomUUID();
        ItemsList first = list("first", UUID.randomUUID());
        ItemsList third = list("third", UUID.randomUUID());
        Storage<ItemsList> store = new Storage<>(context, "teams_favourites");
        store.save(first);
        store.save(list("second", middle));
        store.save(third);
        assertEquals(3, store.get().size());
        // third, saved last, is at index 0.
        assertEquals(third, store.get().get(0));

        // A different object sharing only the middle id is enough to remove the second entry.
        store.remove(list("a copy", middle));
        assertEquals(Arrays.asList(third, first), store.get());
        assertEquals(Arrays.asList(third, first), new Storage<ItemsList>(context, "teams_favourites").get());
    }

    @Test
    public void aListHandedOutKeepsItsEntriesWhenTheStoreIsReadAgain() throws Exception {
        Storage<ItemsList> store = new Storage<>(context, "teams_favourites");
        store.save(list("kept", UUID.randomUUID()));
        List<ItemsList> handedOut = store.get();
        // A second read must not change the list handed out by the first.
        store.get();
        assertEquals(1, handedOut.size());
    }

    @Test
    public void aCorruptFileMakesTheConstructorThrow() throws Exception {
        try (OutputStream out = context.openFileOutput("storage_choice_favourites", Context.MODE_PRIVATE)) {
            // Any bytes that are not a serialized list make the constructor fail.
            out.write("not a list".getBytes());
        }
        assertThrows(IOException.class, () -> new Storage<ItemsList>(context, "choice_favourites"));
    }
}
