/*
 * Copies a list of AddParticipantsActivity.Data into a new ArrayList of the same size. The
 * elements are the same objects, not copies, and a null list throws on size().
 */
package com.telrobex.utils;

import com.telrobex.AddParticipantsActivity;

import java.util.ArrayList;
import java.util.List;

public class CloneUtils {
    public static List<AddParticipantsActivity.Data> clone(List<AddParticipantsActivity.Data> list) {
        List<AddParticipantsActivity.Data> clone = new ArrayList<>(list.size());
        for (AddParticipantsActivity.Data participant : list) {
            clone.add(participant);
        }
        return clone;
    }
}
