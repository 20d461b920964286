/*
 * Turns the unique-key flag into a list holding one UniqueColumnSuggestion when set, or no
 * suggestion otherwise.
 */
package com.vallalor.loom.augmenteddataprep.analyzers;

import com.vallalor.loom.augmenteddataprep.api.outputs.analysisTaskResults.SuggestionAnalysisResult;
import com.vallalor.loom.augmenteddataprep.api.suggestions.Suggestion;
import com.vallalor.loom.augmenteddataprep.api.suggestions.UniqueColumnSuggestion;

import java.util.ArrayList;
import java.util.List;

public class UniqueColumnAnalyzerResult extends ColumnLevelAnalyzerResult<SuggestionAnalysisResult> {

    /**
     * Package-private and mutable, unlike the final fields of the other results.
     */
    boolean isUniqueCandidate;

    public UniqueColumnAnalyzerResult(String columnName, boolean isUniqueCandidate){
        super(columnName);
        this.isUniqueCandidate = isUniqueCandidate;
    }

    /**
     * If the column is a unique column a suggestion is added to the result list.
     * @return analysis task result
     */
    @Override
    public SuggestionAnalysisResult getAnalysisTaskResult() {
        List<Suggestion> suggestions = new ArrayList<>();
        if (isUniqueCandidate) {
            // The confidence is fixed at 1.0, since the flag carries no degree.
            suggestions.add(new UniqueColumnSuggestion(columnName, 1.0));
        }
        return new SuggestionAnalysisResult(suggestions);
    }
}
