/*
 * Suggests that a column holds a given semantic role, with a confidence value and samples of
 * values that do and do not fit it.
 */
package com.vallalor.loom.augmenteddataprep.api.suggestions;

import com.vallalor.loom.augmenteddataprep.api.semanticRole.SemanticRole;

public class SemanticRoleSuggestion extends ColumnLevelSuggestion {

    private final SemanticRole semanticRole;
    private final Object[] validSampleValues;
    private final Object[] invalidSampleValues;

    /**
     * The argument order places the role between the column name and the confidence, whereas
     * ColumnLevelSuggestion takes the confidence right after the name.
     */
    public SemanticRoleSuggestion(final String columnName, final SemanticRole semanticRole, final double confidence,
                                  final Object[] validSampleValues, final Object[] invalidSampleValues) {
        super(columnName, confidence);
        this.semanticRole = semanticRole;
        // Both sample arrays are stored as passed, so any later change to them shows through the
        // getters.
        this.validSampleValues = validSampleValues;
        this.invalidSampleValues = invalidSampleValues;
    }

    public SemanticRole getSemanticRole() {
        return this.semanticRole;
    }

    public Object[] getValidSampleValues() {
        return this.validSampleValues;
    }

    public Object[] getInvalidSampleValues() {
        return this.invalidSampleValues;
    }

}
