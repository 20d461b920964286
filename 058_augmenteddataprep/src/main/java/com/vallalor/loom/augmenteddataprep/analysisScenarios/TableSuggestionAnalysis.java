package com.vallalor.loom.augmenteddataprep.analysisScenarios;

import com.vallalor.loom.augmenteddataprep.analyzers.AnalyzerResult;
import com.vallalor.loom.augmenteddataprep.analyzers.table.PivotAnalyzer;
import com.vallalor.loom.augmenteddataprep.analyzers.table.SingleTableAnalyzerGroup;
import com.vallalor.loom.augmenteddataprep.api.inputs.types.Table;
import com.vallalor.loom.augmenteddataprep.api.outputs.analysisTaskResults.SuggestionAnalysisResult;
import com.vallalor.loom.augmenteddataprep.api.suggestions.Suggestion;
import com.vallalor.loom.augmenteddataprep.runtime.AnalysisResultsGatherer;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * The goal of {@link TableSuggestionAnalysis}, is to run a tree of analyzers to generate {@link Suggestion}
 * Suggestions for a given {@link Table} that is to be cleaned.
 *
 * The list of analyzers run by the {@link TableSuggestionAnalysis} are:
 *
 * a. {@link PivotAnalyzer}: suggests a pivot action required to clean the table
 *
 */

public class TableSuggestionAnalysis extends TableAnalysisScenario<SuggestionAnalysisResult> {


    public TableSuggestionAnalysis(AnalysisResultsGatherer analysisResultsGatherer) {
        super(analysisResultsGatherer);
    }

    @Override
    public SingleTableAnalyzerGroup buildAnalyzerGroup(Table analysisData) {
        // The pivot analyzer is the only child, so every suggestion comes from it.
        SingleTableAnalyzerGroup singleTableAnalyzerGroup = new SingleTableAnalyzerGroup(analysisData);

        PivotAnalyzer pivotAnalyzer = new PivotAnalyzer(analysisData);
        singleTableAnalyzerGroup.addChildAnalyzer(pivotAnalyzer);

        return singleTableAnalyzerGroup;
    }

    @Override
    public SuggestionAnalysisResult getResult() {
        // Merges every analyzer's suggestions into one list. Each result must carry a non-null
        // SuggestionAnalysisResult, or the cast and getSuggestions() call fail.
        List<Suggestion> suggestions = new ArrayList<>();

        for (AnalyzerResult result : this.analysisResultsGatherer.getAnalysisResults().values()) {
            List<Suggestion> analyzerSuggestions = ((SuggestionAnalysisResult) result.getAnalysisTaskResult()).getSuggestions();
            suggestions.addAll(analyzerSuggestions);
        }

        return new SuggestionAnalysisResult(suggestions);
    }
}
