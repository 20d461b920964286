package com.vallalor.loom.augmenteddataprep.analysisScenarios;

import com.vallalor.loom.augmenteddataprep.analyzers.AnalyzerResult;
import com.vallalor.loom.augmenteddataprep.analyzers.NullColumnAnalyzer;
import com.vallalor.loom.augmenteddataprep.analyzers.SemanticRoleDetectionAnalyzer;
import com.vallalor.loom.augmenteddataprep.analyzers.SingleFieldAnalyzerGroup;
import com.vallalor.loom.augmenteddataprep.analyzers.TrimSpacesAnalyzer;
import com.vallalor.loom.augmenteddataprep.analyzers.UniqueColumnAnalyzer;
import com.vallalor.loom.augmenteddataprep.analyzers.WhitespaceRiverAnalyzer;
import com.vallalor.loom.augmenteddataprep.api.inputs.types.ADPDataType;
import com.vallalor.loom.augmenteddataprep.api.inputs.types.Field;
import com.vallalor.loom.augmenteddataprep.api.inputs.types.Flag;
import com.vallalor.loom.augmenteddataprep.api.outputs.analysisTaskResults.SuggestionAnalysisResult;
import com.vallalor.loom.augmenteddataprep.api.suggestions.Suggestion;
import com.vallalor.loom.augmenteddataprep.runtime.AnalysisResultsGatherer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * The goal of {@link FieldSuggestionAnalysis}, is to run a tree of analyzers to generate different types of {@link Suggestion}
 * Suggestion for a given {@link Field} that is to be cleaned.
 *
 * The list of analyzers run by the {@link FieldSuggestionAnalysis} are:
 * (a) {@link SemanticRoleDetectionAnalyzer}: tries to detect the {@link SemanticRole} associated to the field cleaned
 * (b) {@link TrimSpacesAnalyzer}: detects if there are spaces to trim
 * (c) {@link NullColumnAnalyzer}: detects if a column is "null"
 * (d) {@link WhitespaceRiverAnalyzer}: detects the presence of a whitespace river
 * (e) {@link UniqueColumnAnalyzer}: detects if a column is unique
 */

public class FieldSuggestionAnalysis <T extends SuggestionAnalysisResult> extends FieldAnalysisScenario<T> {
    /**
     * Feature flags that turn optional analyzers on; only UNIQUE_COLUMNS_SUGGESTION is checked
     * here.
     */
    private final Set<Flag> flags;

    /**
     * The flags set is read on every buildAnalyzerGroup() call, so it must not be null.
     */
    public FieldSuggestionAnalysis(AnalysisResultsGatherer analysisResultsGatherer, Set<Flag> flags) {
        super(analysisResultsGatherer);
        this.flags = flags;
    }

    @Override
    public SingleFieldAnalyzerGroup buildAnalyzerGroup(Field analysisData) {
        SingleFieldAnalyzerGroup singleFieldAnalyzerGroup = new SingleFieldAnalyzerGroup(analysisData);

        // The null-column and trim-spaces analyzers are added for every field; the other analyzers
        // depend on the field's role, type or the flags.
        NullColumnAnalyzer nullColumnAnalyzer = new NullColumnAnalyzer(analysisData);
        TrimSpacesAnalyzer trimSpacesAnalyzer = new TrimSpacesAnalyzer(analysisData);
        SemanticRoleDetectionAnalyzer semanticRoleDetectionAnalyzer = new SemanticRoleDetectionAnalyzer(analysisData);

        singleFieldAnalyzerGroup.addChildAnalyzer(nullColumnAnalyzer);
        singleFieldAnalyzerGroup.addChildAnalyzer(trimSpacesAnalyzer);

        // Detection only runs when the field has no semantic role yet, so a role already set is
        // never replaced by a suggestion.
        if (analysisData.getSemanticRole() == null) {
            singleFieldAnalyzerGroup.addChildAnalyzer(semanticRoleDetectionAnalyzer);
        }

        // Whitespace rivers only apply to text, so other data types skip this analyzer.
        if (analysisData.getDatatype().equals(ADPDataType.STRING)) {
            WhitespaceRiverAnalyzer riverAnalyzer = new WhitespaceRiverAnalyzer(analysisData);
            singleFieldAnalyzerGroup.addChildAnalyzer(riverAnalyzer);
        }

        // The unique-column analyzer is added only when its flag is set.
        if (flags.contains(Flag.UNIQUE_COLUMNS_SUGGESTION)) {
            UniqueColumnAnalyzer uniqueAnalyzer = new UniqueColumnAnalyzer(analysisData);
            singleFieldAnalyzerGroup.addChildAnalyzer(uniqueAnalyzer);
        }

        return singleFieldAnalyzerGroup;
    }

    @Override
    public T getResult() {

        // Suggestions from all analyzers are merged into one flat list, ordered by the gatherer
        // map's iteration order.
        List<Suggestion> suggestions = new ArrayList<>();
        for (AnalyzerResult result : this.analysisResultsGatherer.getAnalysisResults().values()) {
            // Every analyzer in this group must produce a SuggestionAnalysisResult. A result whose
            // task result is null, as EmptyAnalysisResult gives, fails here with a
            // NullPointerException.
            List<Suggestion> analyzerSuggestions = ((SuggestionAnalysisResult) result.getAnalysisTaskResult()).getSuggestions();
            suggestions.addAll(analyzerSuggestions);
        }
        // The object built here is always a plain SuggestionAnalysisResult, whatever T is.
        return (T) new SuggestionAnalysisResult(suggestions);
    }
}
