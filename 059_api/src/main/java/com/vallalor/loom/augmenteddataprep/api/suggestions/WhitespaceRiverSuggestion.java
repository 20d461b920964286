/*
 * Column suggestion carrying a list of split indices, invalid and valid sample values, and a
 * padFirstSpaceTo value that can be null.
 */
package com.vallalor.loom.augmenteddataprep.api.suggestions;

import java.util.List;

public class WhitespaceRiverSuggestion extends ColumnLevelSuggestion {

    private final List<Integer> splitIndices;
    private final Object[] invalidSampleValues;
    private final Object[] validSampleValues;
    /**
     * This is a boxed Integer, so null is a possible value, separate from zero.
     */
    private final Integer padFirstSpaceTo;

    /**
     * Invalid samples come before valid ones here, the reverse of the order SemanticRoleSuggestion
     * uses. Both arrays may be the same type, so swapped arguments still compile.
     */
    public WhitespaceRiverSuggestion(final String columnName, final double confidence, final List<Integer> splitIndices, final Object[] invalidSampleValues, final Object[] validSampleValues, final Integer padFirstSpaceTo) {
        super(columnName, confidence);
        this.splitIndices = splitIndices;
        this.invalidSampleValues = invalidSampleValues;
        this.validSampleValues = validSampleValues;
        this.padFirstSpaceTo = padFirstSpaceTo;
    }

    public List<Integer> getSplitIndices() {
        return this.splitIndices;
    }

    public Object[] getInvalidSampleValues() {
        return this.invalidSampleValues;
    }

    public Object[] getValidSampleValues() {
        return this.validSampleValues;
    }

    public Integer getPadFirstSpaceTo() {
        return this.padFirstSpaceTo;
    }

}
