/*
 * Bundles the outcome of an analysis run: the task result, whether the analysis finished, and the
 * error information. All three are fixed at construction.
 */
package com.vallalor.loom.augmenteddataprep.api.outputs;

import com.vallalor.loom.augmenteddataprep.api.outputs.analysisTaskResults.AnalysisTaskResult;

public class ADPResult {
    private final AnalysisTaskResult analysisTaskResult;
    private final boolean analysisComplete;
    private final ADPErrorInfo errorInfo;

    public ADPResult(final AnalysisTaskResult analysisTaskResult, final boolean analysisComplete, final ADPErrorInfo errorInfo) {
        this.analysisTaskResult = analysisTaskResult;
        this.analysisComplete = analysisComplete;
        this.errorInfo = errorInfo;
    }

    /**
     * Returns the base type, which has no members of its own. To read suggestions or labels, the
     * caller must check for the matching subclass, such as SuggestionAnalysisResult.
     */
    public AnalysisTaskResult getResult() {
        return this.analysisTaskResult;
    }

    public boolean isAnalysisComplete() {
        return this.analysisComplete;
    }

    public ADPErrorInfo getErrorInfo() {
        return this.errorInfo;
    }

}
