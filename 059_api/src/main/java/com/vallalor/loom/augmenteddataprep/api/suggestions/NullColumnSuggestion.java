/*
 * Column suggestion that also carries sample values listed as valid. The array is stored as
 * passed, not copied.
 */
package com.vallalor.loom.augmenteddataprep.api.suggestions;

public class NullColumnSuggestion extends ColumnLevelSuggestion {

    private final Object[] validSampleValues;

    public NullColumnSuggestion(final String columnName, final double confidence, final Object[] validSampleValues) {
        super(columnName, confidence);
        this.validSampleValues = validSampleValues;
    }

    public Object[] getValidSampleValues() {
        return this.validSampleValues;
    }
}
