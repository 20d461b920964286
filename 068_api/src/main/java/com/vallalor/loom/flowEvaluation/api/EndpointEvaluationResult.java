/*
 * Holds only the endpoint that an evaluation produced, set once through the constructor.
 */
package com.vallalor.loom.flowEvaluation.api;

import com.vallalor.loom.common.fileformat.OutputEndpoint;

/**
 * Result of the computation.
 */
public class EndpointEvaluationResult {
    private final OutputEndpoint endpoint;

    public EndpointEvaluationResult(OutputEndpoint endpoint) {
        this.endpoint = endpoint;
    }

    public OutputEndpoint getEndpoint() {
        return endpoint;
    }
}
