/*
 * Builds a generated LogicalField from an actual field, taking its datatype, collation, null flag
 * and node and field ids, and reports that field as its original.
 */
package com.vallalor.loom.lang.api.logicalmodel;

/**
 * A field the program adds for its own use (e.g. a generated measure or dimension of an analysis),
 * standing for an actual field whose values it takes.
 */
public class SystemField extends LogicalField {
    private final LogicalField actualField;

    public SystemField(String name, LogicalField actualField) {
        // actualField must not be null, because its getters are called before anything is stored.
        super(name, actualField.getDatatype(), actualField.getCollation(), actualField.isContainsNulls(), null,
              actualField.getNodeId(), actualField.getFieldId(), actualField.getOriginalNodeId(), -1, false, null,
              null, true);
        this.actualField = actualField;
    }

    public LogicalField getActualField() {
        return actualField;
    }

    @Override
    public LogicalField getOriginalField() {
        return actualField;
    }
}
