/*
 * Labels one column's values against a single semantic role fixed at construction.
 * buildAnalyzerGroup wraps the field in a group holding one SemanticRoleLabellingAnalyzer bound to
 * that role. Once the group has run and the shared gatherer holds its output, getResult reads back
 * that analyzer's labelling result.
 */
package com.vallalor.loom.augmenteddataprep.analysisScenarios;

import com.vallalor.loom.augmenteddataprep.analyzers.SemanticRoleLabellingAnalyzer;
import com.vallalor.loom.augmenteddataprep.analyzers.SingleFieldAnalyzerGroup;
import com.vallalor.loom.augmenteddataprep.api.inputs.types.Field;
import com.vallalor.loom.augmenteddataprep.api.outputs.analysisTaskResults.SemanticRoleLabellingResult;
import com.vallalor.loom.augmenteddataprep.api.semanticRole.SemanticRole;
import com.vallalor.loom.augmenteddataprep.runtime.AnalysisResultsGatherer;

/**
 * <p>
 * This class labels all of the values in a column with a given semantic role The SemanticRoleLabellingTask
 * class holds a SemanticRole object.
 */

public class SemanticRoleLabellingTask extends FieldAnalysisScenario <SemanticRoleLabellingResult> {
    /**
     * The role every value is tested against, handed unchanged to the analyzer built for each
     * field.
     */
    private final SemanticRole semanticRole;

    public SemanticRoleLabellingTask(AnalysisResultsGatherer analysisResultsGatherer, SemanticRole semanticRole) {
        super(analysisResultsGatherer);
        this.semanticRole = semanticRole;
    }

    @Override
    public SingleFieldAnalyzerGroup buildAnalyzerGroup(Field analysisData) {
        SingleFieldAnalyzerGroup singleFieldAnalyzerGroup = new SingleFieldAnalyzerGroup(analysisData);
        SemanticRoleLabellingAnalyzer semanticRoleLabellingAnalyzer = new SemanticRoleLabellingAnalyzer(analysisData, semanticRole);
        singleFieldAnalyzerGroup.addChildAnalyzer(semanticRoleLabellingAnalyzer);
        return singleFieldAnalyzerGroup;
    }

    @Override
    public SemanticRoleLabellingResult getResult() {
        // The group holds one analyzer, so one gathered result is expected. The assert only runs
        // when Java assertions are enabled; otherwise the iterator's first result is returned.
        assert(this.analysisResultsGatherer.getAnalysisResults().values().size() == 1);

        // The cast holds because the only analyzer added produces a
        // SemanticRoleLabellingAnalyzerResult, whose task result is a SemanticRoleLabellingResult.
        return (SemanticRoleLabellingResult) this.analysisResultsGatherer
                .getAnalysisResults()
                .values().iterator().next().getAnalysisTaskResult();
    }


}
