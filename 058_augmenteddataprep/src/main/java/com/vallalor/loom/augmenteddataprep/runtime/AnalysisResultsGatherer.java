/*
 * Collects each analyzer's result into a concurrent map, keyed by analyzer, that pool threads
 * write and callers read.
 */
package com.vallalor.loom.augmenteddataprep.runtime;

import com.vallalor.loom.augmenteddataprep.analyzers.ADPAnalyzer;
import com.vallalor.loom.augmenteddataprep.analyzers.AnalyzerResult;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class AnalysisResultsGatherer {

    // analysis results associated with its own analyzer
    private final ConcurrentMap<ADPAnalyzer, AnalyzerResult> analyzerResults;

    public AnalysisResultsGatherer() {
        analyzerResults = new ConcurrentHashMap<>();
    }

    public ConcurrentMap<ADPAnalyzer, AnalyzerResult> getAnalysisResults() {
        return analyzerResults;
    }

    public void addAnalysisResult(ADPAnalyzer analyzer, AnalyzerResult analyzerResult) {
        // ConcurrentHashMap rejects null values, so analyzers without a result are left out
        // instead of causing an exception; a second result for the same analyzer replaces the
        // first.
        if (analyzerResult != null) {
            analyzerResults.put(analyzer, analyzerResult);
        }
    }

    public void clear() {
        analyzerResults.clear();
    }
}
