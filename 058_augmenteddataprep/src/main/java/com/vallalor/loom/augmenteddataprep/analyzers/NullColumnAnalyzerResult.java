/*
 * Turns a column's null-value rate into suggestions. getAnalysisTaskResult yields one
 * NullColumnSuggestion when the rate exceeds a fixed threshold; it carries the rate and sample
 * non-null values. Otherwise it yields an empty suggestion list.
 */
package com.vallalor.loom.augmenteddataprep.analyzers;

import com.vallalor.loom.augmenteddataprep.api.outputs.analysisTaskResults.SuggestionAnalysisResult;
import com.vallalor.loom.augmenteddataprep.api.suggestions.NullColumnSuggestion;
import com.vallalor.loom.augmenteddataprep.api.suggestions.Suggestion;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * The NullColumnAnalyzerResult class holds the result of an analysis performed by the {@link NullColumnAnalyzer}
 *
 */
public class NullColumnAnalyzerResult extends ColumnLevelAnalyzerResult<SuggestionAnalysisResult> {

    private final double nullValueRate;
    /**
     * The comparison is strict: 7 nulls in 10 rows gives 0.7 and a suggestion, while 6 in 10 gives
     * exactly 0.6 and none.
     */
    private final static double nullColumnThreshold = 0.6;
    private final Object[] validSampleValues;

    public NullColumnAnalyzerResult(String columnName, double nullValueRate, Object[] validSampleValues) {
        super(columnName);
        this.nullValueRate = nullValueRate;
        this.validSampleValues = validSampleValues;
    }

    @Override
    public SuggestionAnalysisResult getAnalysisTaskResult() {

        List<Suggestion> suggestions = new ArrayList<>();

        if (this.nullValueRate > nullColumnThreshold) {
            NullColumnSuggestion suggestion = new NullColumnSuggestion(this.columnName, this.nullValueRate, this.validSampleValues);
            suggestions.add(suggestion);
        }

        // A below-threshold column still returns a result object with no suggestions, so callers
        // that merge suggestion lists get an empty list to add.
        return new SuggestionAnalysisResult(suggestions);
    }

}
