/*
 * Collects key constraints for a table's columns: a set of primary key names, per-column lists of
 * unique constraint names and per-column lists of foreign keys. The two add methods create a
 * column's list on first use and append to it afterwards; the collections are public, so callers
 * may also read or fill them directly.
 */
package com.elverel.minerva.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class Constraint {

    /**
     * An inner, non-static class with a package-private constructor, so each instance needs an
     * enclosing Constraint and is normally made by addForeignKey.
     */
    public class ForeignKey {
        public String constraintName;
        public String primaryFieldName;
        public String primaryTableName;

        ForeignKey(final String eachConstraintName, final String eachPrimaryFieldName, final String eachPrimaryTableName) {
            constraintName = eachConstraintName;
            primaryFieldName = eachPrimaryFieldName;
            primaryTableName = eachPrimaryTableName;
        }
    }

    public HashSet<String> primaryKeys = new HashSet<>();

    // Map key is the field_name, value is a list of the constraints related to the field_name
    public Map<String, List<String>> uniqueConstraints = new HashMap<>();

    // Map key is the local field name, value is a list of the foreign keys on that field
    public Map<String, List<ForeignKey>> foreignKeys = new HashMap<>();

    /**
     * Duplicates are kept: two calls with (id, uq1) then one with (id, uq2) leave id mapped to
     * [uq1, uq1, uq2].
     */
    public void addConstraint(final String columnName, final String constraintName) {
        if (uniqueConstraints.containsKey(columnName)) {
            final List<String> constraintNames = uniqueConstraints.get(columnName);
            constraintNames.add(constraintName);
            uniqueConstraints.put(columnName, constraintNames);
        } else {
            final List<String> constraintNames = new ArrayList<String>();
            constraintNames.add(constraintName);
            uniqueConstraints.put(columnName, constraintNames);
        }
    }

    /**
     * Each call adds a new ForeignKey, even one equal to an existing entry, in call order.
     */
    public void addForeignKey(final String columnName, final String constraintName, final String eachPrimaryFieldName, final String eachPrimaryTableName) {
        if (foreignKeys.containsKey(columnName)) {
            final List<ForeignKey> foreignKeyNames = foreignKeys.get(columnName);
            foreignKeyNames.add(new ForeignKey(constraintName, eachPrimaryFieldName, eachPrimaryTableName));
            foreignKeys.put(columnName, foreignKeyNames);
        } else {
            final List<ForeignKey> foreignKeyNames = new ArrayList<ForeignKey>();
            foreignKeyNames.add(new ForeignKey(constraintName, eachPrimaryFieldName, eachPrimaryTableName));
            foreignKeys.put(columnName, foreignKeyNames);
        }
    }
}
