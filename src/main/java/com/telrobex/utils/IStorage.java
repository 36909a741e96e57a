/*
 * Contract for a typed store that saves, removes, lists and clears entries; reads may fail on I/O
 * or unknown classes.
 */
package com.telrobex.utils;

import java.io.IOException;
import java.util.List;

public interface IStorage<T> {
    void save(T entry) throws IOException, ClassNotFoundException;
    void remove(T entry) throws IOException, ClassNotFoundException;
    List<T> get() throws IOException, ClassNotFoundException;
    void clear() throws IOException;
}
