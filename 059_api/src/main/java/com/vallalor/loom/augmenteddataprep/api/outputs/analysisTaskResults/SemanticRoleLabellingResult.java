/*
 * Holds the outcome of a labelling task as a map from each labelled item to a boolean. The map is
 * stored and returned as given, so any change to it is shared.
 */
package com.vallalor.loom.augmenteddataprep.api.outputs.analysisTaskResults;

import java.util.Map;

public class SemanticRoleLabellingResult extends AnalysisTaskResult {
    private final Map<Object, Boolean> labellingResults;

    public SemanticRoleLabellingResult(Map<Object, Boolean> labellingResults) {
        this.labellingResults = labellingResults;
    }

    public Map<Object, Boolean> getLabellingResults() {
        return labellingResults;
    }
}
