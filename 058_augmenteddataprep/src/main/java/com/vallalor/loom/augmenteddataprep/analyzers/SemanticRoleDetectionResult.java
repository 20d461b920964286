/*
 * Holds the role matches found for one column. getAnalysisTaskResult maps each
 * SemanticRoleMatchResult, in list order, to one SemanticRoleSuggestion. The suggestion carries
 * the column name, role, match rate and sample values, so the suggestion count equals the match
 * count.
 */
package com.vallalor.loom.augmenteddataprep.analyzers;

import com.vallalor.loom.augmenteddataprep.api.outputs.analysisTaskResults.SuggestionAnalysisResult;
import com.vallalor.loom.augmenteddataprep.api.semanticRole.SemanticRoleMatchResult;
import com.vallalor.loom.augmenteddataprep.api.suggestions.SemanticRoleSuggestion;
import com.vallalor.loom.augmenteddataprep.api.suggestions.Suggestion;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * This class class holds the result of an analysis performed by the SemanticRoleDetectionAnalyzer
 */


public class SemanticRoleDetectionResult extends ColumnLevelAnalyzerResult<SuggestionAnalysisResult> {

    /**
     * When built by SemanticRoleDetectionAnalyzer these matches are already filtered by
     * confidence; an empty list yields an empty suggestion list.
     */
    private final List<SemanticRoleMatchResult> semanticRoleMatchResults;

    public SemanticRoleDetectionResult(String columnName, List<SemanticRoleMatchResult> semanticRoleMatchResults) {
        super(columnName);
        this.semanticRoleMatchResults = semanticRoleMatchResults;
    }

    @Override
    public SuggestionAnalysisResult getAnalysisTaskResult() {

        List<Suggestion> suggestions = new ArrayList<>();

        for (SemanticRoleMatchResult semanticTypeMatchResult : this.semanticRoleMatchResults) {

            // Valid and invalid samples are passed on as the match holds them, so either may be
            // null when labelling returned no map.
            SemanticRoleSuggestion suggestion = new SemanticRoleSuggestion(this.columnName,
                    semanticTypeMatchResult.getSemanticRole(),
                    semanticTypeMatchResult.getMatchRate(),
                    semanticTypeMatchResult.getValidSampleValues(),
                    semanticTypeMatchResult.getInvalidSampleValues());

            suggestions.add(suggestion);
        }

        return new SuggestionAnalysisResult(suggestions);
    }

}
