/*
 * Holds what WhitespaceRiverAnalyzer found for one column: the share of values lining up with
 * every split, the split positions, valid and invalid samples, and the optional first-space
 * padding. getAnalysisTaskResult emits one WhitespaceRiverSuggestion when that share is high
 * enough, and getters expose the raw fields.
 */
package com.vallalor.loom.augmenteddataprep.analyzers;

import com.vallalor.loom.augmenteddataprep.api.outputs.analysisTaskResults.SuggestionAnalysisResult;
import com.vallalor.loom.augmenteddataprep.api.suggestions.Suggestion;
import com.vallalor.loom.augmenteddataprep.api.suggestions.WhitespaceRiverSuggestion;

import java.util.ArrayList;
import java.util.List;

public class WhitespaceRiverAnalyzerResult extends ColumnLevelAnalyzerResult<SuggestionAnalysisResult> {
    /**
     * Inclusive bound: 0.95 itself qualifies. Empty results built with 0.0 never pass it.
     */
    private static final double alignedRateThreshold = 0.95;

    private final double alignedRate;
    /**
     * As built by the analyzer, the last entry is an end marker (array length plus 32), not a real
     * split.
     */
    private final List<Integer> splitIndices;
    private final Object[] invalidSampleValues;
    private final Object[] validSampleValues;
    /**
     * Null when no padding is applied; otherwise the index the first whitespace was shifted to.
     */
    private final Integer padFirstSpaceTo;

    public WhitespaceRiverAnalyzerResult(
            String columnName,
            double alignedRate,
            List<Integer> splitIndices,
            Object[] invalidSampleValues,
            Object[] validSampleValues,
            Integer padFirstSpaceTo
    ) {
        super(columnName);
        this.alignedRate = alignedRate;
        this.splitIndices = splitIndices;
        this.invalidSampleValues = invalidSampleValues;
        this.validSampleValues = validSampleValues;
        this.padFirstSpaceTo = padFirstSpaceTo;
    }

    @Override
    public SuggestionAnalysisResult getAnalysisTaskResult() {
        // Capacity 1, because at most one suggestion is ever added.
        List<Suggestion> suggestions = new ArrayList<>(1);
        if (alignedRate >= alignedRateThreshold) {
            WhitespaceRiverSuggestion suggestion = new WhitespaceRiverSuggestion(
                    columnName,
                    alignedRate,
                    splitIndices,
                    invalidSampleValues,
                    validSampleValues,
                    padFirstSpaceTo
            );
            suggestions.add(suggestion);
        }

        return new SuggestionAnalysisResult(suggestions);
    }

    /**
     * Static, so callers can read the cut-off without an instance.
     */
    public static double getAlignedRateThreshold() {
        return alignedRateThreshold;
    }

    public double getAlignedRate() {
        return alignedRate;
    }

    public List<Integer> getSplitIndices() {
        return splitIndices;
    }

    /**
     * Returns the stored array itself, so changes by a caller are seen by this result.
     */
    public Object[] getInvalidSampleValues() {
        return invalidSampleValues;
    }

    public Object[] getValidSampleValues() {
        return validSampleValues;
    }

    public Integer getPadFirstSpaceTo() {
        return padFirstSpaceTo;
    }
}
