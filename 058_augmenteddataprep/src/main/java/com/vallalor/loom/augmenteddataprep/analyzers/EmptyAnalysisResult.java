package com.vallalor.loom.augmenteddataprep.analyzers;

import com.vallalor.loom.augmenteddataprep.api.outputs.analysisTaskResults.AnalysisTaskResult;

/**
 * <p>
 * This result class is used when no result should be produced by the analyzer object using it.
 */

public class EmptyAnalysisResult <T extends AnalysisTaskResult> implements AnalyzerResult {

    /**
     * Always returns null. Scenarios that cast the task result and read suggestions from it cannot
     * take this result.
     */
    @Override
    public T getAnalysisTaskResult() {
        return null;
    }

}
