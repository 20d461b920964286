/*
 * Turns one table's key candidates into primary-key suggestions, one per field, each naming that
 * field as a single-column key. getAnalysisTaskResult scores the candidates by data type through
 * scoreCandidates and wraps every suggestion into a single SuggestionAnalysisResult.
 */
package com.vallalor.loom.augmenteddataprep.analyzers.table;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.augmenteddataprep.api.inputs.types.ADPDataType;
import com.vallalor.loom.augmenteddataprep.api.inputs.types.Field;
import com.vallalor.loom.augmenteddataprep.api.outputs.analysisTaskResults.SuggestionAnalysisResult;
import com.vallalor.loom.augmenteddataprep.api.suggestions.PrimaryKeySuggestion;
import com.vallalor.loom.augmenteddataprep.api.suggestions.Suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Returns analysis result from PrimaryKeyAnalyzer
 */

public class PrimaryKeyAnalyzerResult extends TableLevelAnalyzerResult<SuggestionAnalysisResult> {

    private final List<Field> keyCandidates;

    /**
     * Any data type absent from this map scores 0.0 but still yields a suggestion.
     */
    private static final Map<ADPDataType, Double> DATATYPE_CONFIDENCES = ImmutableMap.of(
            ADPDataType.INTEGER, 1.0,
            ADPDataType.STRING, 0.9,
            ADPDataType.DATE, 0.6);

    public PrimaryKeyAnalyzerResult(String tableName, List<Field> keyCandidates) {
        super(tableName);
        this.keyCandidates = keyCandidates;
    }

    @Override
    public SuggestionAnalysisResult getAnalysisTaskResult() {
        List<Suggestion> suggestions = new ArrayList<>();
        // Iteration follows the map built by Collectors.toMap, so the order of suggestions is not
        // tied to the order of the candidate list. The second list is always empty.
        scoreCandidates().forEach((field, confidence) -> {
            suggestions.add(new PrimaryKeySuggestion(
                    tableName,
                    confidence,
                    ImmutableList.of(field.getName()),
                    ImmutableList.of()));
        });

        return new SuggestionAnalysisResult(suggestions);
    }

    /**
     * Compute a heuristic confidence score for each candidate key.
     *
     * The heuristic depends on the data type of the candidate key; integers are stronger candidates
     * than text, text is a stronger candidate than dates, etc.
     */
    Map<Field, Double> scoreCandidates() {
        // Collectors.toMap throws IllegalStateException if two candidates are equal as keys. For
        // example, a DATE field maps to 0.6.
        return keyCandidates.stream().collect(Collectors.toMap(
                f -> f,
                f -> DATATYPE_CONFIDENCES.getOrDefault(f.getDatatype(), 0.0)));
    }
}
