/*
 * Pairs the output endpoint of an evaluated execution unit, which the parent result holds, with
 * the data source text written for it; that text may be null.
 */
package com.vallalor.loom.runtime;

import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.flowEvaluation.api.EndpointEvaluationResult;

import javax.annotation.Nullable;

/** The result of running one execution unit: its endpoint and the data source text written for it. */
public class NodeEvaluationResults extends EndpointEvaluationResult {
    private final String outputTdsText;

    public NodeEvaluationResults(OutputEndpoint endpoint, @Nullable String outputTdsText) {
        super(endpoint);
        this.outputTdsText = outputTdsText;
    }

    @Nullable
    public String getOutputTdsText() {
        return outputTdsText;
    }
}
