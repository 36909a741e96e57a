/*
 * Keeps a list of serializable entries in an app-private file named storage_ followed by the given
 * name, with an in-memory copy in entries. The constructor loads the file if it exists; save puts
 * a new entry at the front, writes the whole list with Java serialization, then reads it back.
 * remove filters out equal entries and rewrites the file through save(null), which writes without
 * adding. clear empties the memory copy and deletes the file.
 */
package com.telrobex.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class Storage<T> implements IStorage<T> {
    private String name;
    private List<T> entries = null; // in-memory copy of the stored entries
    private Context context;

    public Storage(Context context, String name) throws IOException, ClassNotFoundException {
        this.name = name;
        this.context = context;
        // Starts empty so that get can return it while no file exists yet.
        entries = new ArrayList<>();
        get();
    }

    private String getFileName() {
        final String FILE_NAME = "storage_";
        return FILE_NAME + name;
    }

    public void save(T entry) throws IOException, ClassNotFoundException{
        // Builds a new list instead of changing the old one, so a list returned earlier by get is
        // left as it was.
        List<T> entries = new ArrayList<>();
        entries.addAll(this.entries);
        // Newest entry goes first: saving A then B gives B, A. A null entry adds nothing.
        if (entry != null ) entries.add(0, entry);
        this.entries = entries;

        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try
        {
            fos = context.openFileOutput(getFileName(), Context.MODE_PRIVATE);

            oos = new ObjectOutputStream(fos);
            oos.writeObject(entries);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // The error is printed and rethrown, and the finally block still closes both streams.
            throw ex;
        }
        finally
        {
            if (oos  != null)   oos.close();
            if (fos != null) fos.close();
        }
        get();
    }

    public void remove(T entry) throws IOException, ClassNotFoundException {
        ArrayList<T> entries = new ArrayList<>();
        for (T p : this.entries) {
            // Every entry equal to the given one is dropped, not only the first.
            if (p.equals(entry)) continue;
            entries.add(p);
        }


        this.entries = entries;
        // save(null) writes the filtered list without adding anything.
        save(null);
    }

    public List<T> get() throws IOException, ClassNotFoundException {
        // Same path that openFileOutput writes to inside the app's files directory.
        String path = context.getFilesDir() + "/" + getFileName();
        File f = new File(path);
        // With no file yet, the in-memory list is returned unchanged.
        if (!f.exists()) return entries;

        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try
        {
            fis = context.openFileInput(getFileName());
            ois = new ObjectInputStream(fis);
            // Replaces the in-memory list with the file contents; an IOException passes straight
            // up to the caller.
            entries = (ArrayList<T>) ois.readObject();
        }
        catch (ClassNotFoundException ex)
        {
            ex.printStackTrace();
            throw ex;
        }
        finally
        {
            if (ois  != null)   ois.close();
            if (fis != null) fis.close();
        }
        return entries;
    }

    public void clear() throws IOException {
        entries.clear();
        String path = context.getFilesDir() + "/" + getFileName();
        File f = new File(path);
        // A missing file is not an error; only a failed delete throws.
        if (f.exists() && !f.delete()) {
            throw new IOException("Can not delete " + name);
        }
    }
}
