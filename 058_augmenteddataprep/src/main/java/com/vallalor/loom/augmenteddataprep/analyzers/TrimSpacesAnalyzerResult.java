/*
 * Turns a trim-spaces rate into at most one TrimSpacesSuggestion, carrying the column name, the
 * rate and the sample values.
 */
package com.vallalor.loom.augmenteddataprep.analyzers;

import com.vallalor.loom.augmenteddataprep.api.outputs.analysisTaskResults.SuggestionAnalysisResult;
import com.vallalor.loom.augmenteddataprep.api.suggestions.Suggestion;
import com.vallalor.loom.augmenteddataprep.api.suggestions.TrimSpacesSuggestion;

import java.util.ArrayList;
import java.util.List;

public class TrimSpacesAnalyzerResult extends ColumnLevelAnalyzerResult<SuggestionAnalysisResult> {

    private final double withSpacesRate;
    /**
     * Fixed cut-off shared by every instance.
     */
    private static final double withSpacesThreshold = 0.2;
    private final Object[] invalidSampleValues;

    public TrimSpacesAnalyzerResult(String columnName, double withSpacesRate, Object[] invalidSampleValues){
        super(columnName);
        this.withSpacesRate = withSpacesRate;
        this.invalidSampleValues = invalidSampleValues;
    }

    /**
     * If the amount of values with redundant spaces is over the threshold a suggestion is added to the result list.
     * @return analysis task result
     */
    @Override
    public SuggestionAnalysisResult getAnalysisTaskResult() {
        List<Suggestion> suggestions = new ArrayList<>();
        // Strictly greater: a rate of exactly 0.2 gives no suggestion, and a NaN rate also fails
        // the comparison, so the list stays empty.
        if (withSpacesRate > withSpacesThreshold) {
            TrimSpacesSuggestion suggestion = new TrimSpacesSuggestion(columnName, withSpacesRate, invalidSampleValues);
            suggestions.add(suggestion);
        }
        return new SuggestionAnalysisResult(suggestions);
    }
}
