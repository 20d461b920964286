package com.vallalor.loom.rest.api.flowRequest;

/**
 * Who sent a flow request: a client editing the flow, or the orchestration of a scheduled run.
 */
public enum FlowRequestSource {
    Client,
    FlowOrchestration
}
