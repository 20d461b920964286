/*
 * Presents another field under a new name. The constructor copies every attribute of the original
 * at creation time and keeps a reference to it. getOriginalField steps back one link, while
 * getActualField follows the links until it reaches a field that is not mapped.
 */
package com.vallalor.loom.lang.api.logicalmodel;

/**
 * A field that carries another field's values unchanged under a (possibly new) name, e.g. a join
 * output column taken from one side of the join.
 */
public class MappedField extends LogicalField {
    private final LogicalField originalField;

    public MappedField(String name, LogicalField originalField) {
        super(name, originalField.getDatatype(), originalField.getCollation(), originalField.isContainsNulls(),
              originalField.getConstraints(), originalField.getNodeId(), originalField.getFieldId(),
              originalField.getOriginalNodeId(), originalField.getOriginalOrdinal(), originalField.isErrorField(),
              originalField.getSemanticRole(), originalField.getProperties(), originalField.getIsGenerated());
        this.originalField = originalField;
    }

    @Override
    public LogicalField getOriginalField() {
        return originalField;
    }

    /** The field whose values this one carries, through any chain of mapped fields. */
    public LogicalField getActualField() {
        LogicalField field = originalField;
        while (field instanceof MappedField) {
            // For example, "c2" over "c1" over a base field gives the base field, while
            // getOriginalField on "c2" gives "c1".
            field = ((MappedField) field).originalField;
        }
        return field;
    }
}
