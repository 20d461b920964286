/*
 * Holds a table's name, its fields keyed by field name in insertion order, and an optional row
 * count that stays null until set. addField and withRowCount return the table so that calls can
 * chain.
 */
package com.vallalor.loom.augmenteddataprep.api.inputs.types;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A table to analyze: its fields by name, in the order they were added, and its row count when
 * known.
 */
public class Table extends ADPAnalysisData {

    private final String name;
    private final Map<String, Field> fields = new LinkedHashMap<>();
    private Long rowCount;

    public Table(final String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public Map<String, Field> getFields() {
        return this.fields;
    }

    public Long getRowCount() {
        return this.rowCount;
    }

    public Table addField(final Field field) {
        // A second field with the same name replaces the first but keeps the first one's position,
        // because LinkedHashMap does not reorder on re-insert.
        this.fields.put(field.getName(), field);
        return this;
    }

    public Table withRowCount(final Long rowCount) {
        this.rowCount = rowCount;
        return this;
    }
}
