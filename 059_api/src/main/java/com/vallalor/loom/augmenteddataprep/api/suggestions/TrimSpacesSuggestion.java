/*
 * Column suggestion carrying sample values listed as invalid. The array is stored as passed,
 * without copying.
 */
package com.vallalor.loom.augmenteddataprep.api.suggestions;

public class TrimSpacesSuggestion extends ColumnLevelSuggestion {

    private final Object[] invalidSampleValues;

    public TrimSpacesSuggestion(final String columnName, final double confidence, final Object[] invalidSampleValues) {
        super(columnName, confidence);
        this.invalidSampleValues = invalidSampleValues;
    }

    public Object[] getInvalidSampleValues() {
        return this.invalidSampleValues;
    }
}
