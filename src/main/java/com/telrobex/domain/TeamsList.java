/*
 * Serializable list of sets of AddParticipantsActivity.Data; each set rejects duplicates by equals
 * and hashCode.
 */
package com.telrobex.domain;

import com.telrobex.AddParticipantsActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

public class TeamsList extends ArrayList<HashSet<AddParticipantsActivity.Data>> implements Serializable {
}
