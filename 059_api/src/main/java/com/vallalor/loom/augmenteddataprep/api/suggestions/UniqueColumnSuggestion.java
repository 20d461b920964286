/*
 * Column suggestion with no data beyond the column name and the confidence.
 */
package com.vallalor.loom.augmenteddataprep.api.suggestions;

public class UniqueColumnSuggestion extends ColumnLevelSuggestion {

    public UniqueColumnSuggestion(final String columnName, final double confidence) {
        super(columnName, confidence);
    }

}
