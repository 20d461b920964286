/*
 * Lists the sources a flow request can name; FlowRequestMsg holds one of them, or null.
 */
package com.vallalor.loom.rest.api.flowRequest;

/** Who asked for a flow run; runs of the flow orchestrator report their errors as flow processor errors. */
public enum FlowRequestSource {
    FlowOrchestration
}
