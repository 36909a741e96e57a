/*
 * Holds one saved list's name, entries, id and creation date. Only the id decides equals and
 * hashCode, so a copy with another name or other entries still matches; StorageTest removes an
 * entry this way.
 */
package com.telrobex.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/**
 * One saved, named list of players or choices. Two lists are the same entry when their ids are
 * equal, also after a trip through a file or an Intent.
 */
public class ItemsList implements Serializable {
    private String name;
    private ArrayList<String> items;
    private UUID id;
    private Date creationDate;

    public ItemsList(String name, ArrayList<String> items, UUID id, Date creationDate) {
        this.name = name;
        this.items = items;
        this.id = id;
        this.creationDate = creationDate;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the held list itself, so changes made through it change this entry.
     */
    public ArrayList<String> getItems() {
        return items;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false rather than throwing.
        return o instanceof ItemsList && id.equals(((ItemsList) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
