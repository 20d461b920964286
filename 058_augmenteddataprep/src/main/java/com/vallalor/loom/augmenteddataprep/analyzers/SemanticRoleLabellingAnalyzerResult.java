/*
 * Carries an already-built SemanticRoleLabellingResult for one column and returns it unchanged as
 * the task result, which SemanticRoleLabellingTask reads after the analyzer group runs.
 */
package com.vallalor.loom.augmenteddataprep.analyzers;

import com.vallalor.loom.augmenteddataprep.api.outputs.analysisTaskResults.SemanticRoleLabellingResult;

public class SemanticRoleLabellingAnalyzerResult extends ColumnLevelAnalyzerResult<SemanticRoleLabellingResult> {

    private final SemanticRoleLabellingResult semanticRoleLabellingResults;

    public SemanticRoleLabellingAnalyzerResult(String columnName, SemanticRoleLabellingResult semanticRoleLabellingResults) {
        super(columnName);
        this.semanticRoleLabellingResults = semanticRoleLabellingResults;
    }

    @Override
    public SemanticRoleLabellingResult getAnalysisTaskResult() {
        return this.semanticRoleLabellingResults;
    }
}
