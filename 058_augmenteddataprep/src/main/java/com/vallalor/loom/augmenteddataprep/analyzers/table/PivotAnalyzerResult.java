package com.vallalor.loom.augmenteddataprep.analyzers.table;

import com.vallalor.loom.augmenteddataprep.api.inputs.types.Field;
import com.vallalor.loom.augmenteddataprep.api.outputs.analysisTaskResults.SuggestionAnalysisResult;
import com.vallalor.loom.augmenteddataprep.api.suggestions.PivotRecommendationSuggestion;
import com.vallalor.loom.augmenteddataprep.api.suggestions.Suggestion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Returns analysis result from PivotAnalyzer
 */
public class PivotAnalyzerResult extends TableLevelAnalyzerResult<SuggestionAnalysisResult> {

    private final HashMap<String,List<Field>> wildCards;

    public PivotAnalyzerResult(String tableName, HashMap<String, List<Field>> wildCards) {
        super(tableName);
        // Kept by reference, so changes to the map after construction show up in the suggestions.
        this.wildCards = wildCards;
    }

    @Override
    public SuggestionAnalysisResult getAnalysisTaskResult() {
        List<Suggestion> suggestions = new ArrayList<>();

        // Create a pivot suggestion for each wildcard and add it to suggestions
        for (String wildCard: wildCards.keySet()) {
            // Confidence is fixed at 1.0, and an empty map yields no suggestions.
            suggestions.add(new PivotRecommendationSuggestion(
                            tableName,
                            1.0D,
                            wildCard,
                            wildCards.get(wildCard)));
        }
        return new SuggestionAnalysisResult(suggestions);
    }
}
