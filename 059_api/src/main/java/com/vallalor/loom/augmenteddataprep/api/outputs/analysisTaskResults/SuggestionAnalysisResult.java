/*
 * Wraps the list of suggestions produced by a suggestion analysis. Each element can be any
 * Suggestion subtype, so readers test the runtime type to get column or table details.
 */
package com.vallalor.loom.augmenteddataprep.api.outputs.analysisTaskResults;

import com.vallalor.loom.augmenteddataprep.api.suggestions.Suggestion;

import java.util.List;

public class SuggestionAnalysisResult extends AnalysisTaskResult {
    private final List<Suggestion> suggestions;

    public SuggestionAnalysisResult(List<Suggestion> suggestions) {
        this.suggestions = suggestions;
    }

    public List<Suggestion> getSuggestions() {
        return suggestions;
    }
}
