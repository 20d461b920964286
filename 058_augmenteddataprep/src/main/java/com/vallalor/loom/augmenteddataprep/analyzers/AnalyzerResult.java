package com.vallalor.loom.augmenteddataprep.analyzers;

import com.vallalor.loom.augmenteddataprep.api.outputs.analysisTaskResults.AnalysisTaskResult;

/**
 * <p>
 * An AnalyzerResult is a generic result produced by one of the analyzers at the end of an {@link com.vallalor.loom.augmenteddataprep.runtime.AnalysisScenarioImpl}.
 *
 */
public interface AnalyzerResult<T extends AnalysisTaskResult> {

    /**
     * May return null, as EmptyAnalysisResult does, so callers that read suggestions must expect
     * that.
     */
    T getAnalysisTaskResult();
}
