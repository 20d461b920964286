/*
 * A suggestion tied to one column by name, which adds that name to the confidence held by
 * SuggestionImpl.
 */
package com.vallalor.loom.augmenteddataprep.api.suggestions;

public class ColumnLevelSuggestion extends SuggestionImpl {
    protected final String columnName;

    public ColumnLevelSuggestion(final String columnName, final double confidence) {
        super(confidence);
        this.columnName = columnName;
    }

    public String getColumnName() {
        return this.columnName;
    }

}
