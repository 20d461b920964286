/*
 * Immutable value object pairing an output column name with the text that fills it; how that text
 * is read depends on bindingType, which this class only stores.
 */
package com.vallalor.loom.lang.api.logicalmodel;

/**
 * One output column of one unpivot row set: boundField gets the literal boundValue, or the value
 * of the column named boundValue.
 */
public class ColumnToRowBinding {
    private final String boundField;
    private final String boundValue;
    private final ColumnToRowBindingType bindingType;

    /**
     * Values are stored as given and none is checked, so any of the three may be null.
     */
    public ColumnToRowBinding(String boundField, String boundValue, ColumnToRowBindingType bindingType) {
        this.boundField = boundField;
        this.boundValue = boundValue;
        this.bindingType = bindingType;
    }

    public String getBoundField() {
        return boundField;
    }

    public String getBoundValue() {
        return boundValue;
    }

    public ColumnToRowBindingType getBindingType() {
        return bindingType;
    }
}
