package com.vallalor.loom.rest.api.flowOperations;

import com.vallalor.loom.lang.api.FlowNodeProperties;
import com.vallalor.loom.rest.api.FlowState;
import com.vallalor.loom.rest.api.executionPlan.FlowExecutionPlans;
import com.vallalor.loom.rest.api.schema.FullFlowMetadata;

/**
 * The answer to a flow compile or run request: the flow's state (with its errors and schema), and
 * when asked for, the flow's metadata, its nodes' properties and its execution plans.
 */
public class FlowOperationResponse {
    private FlowState flowState;
    private FullFlowMetadata fullFlowMetadata;
    private FlowNodeProperties flowNodeProperties;
    private FlowExecutionPlans plans;

    public FlowState getFlowState() {
        return flowState;
    }

    public FlowOperationResponse setFlowState(FlowState flowState) {
        this.flowState = flowState;
        return this;
    }

    public FullFlowMetadata getFullFlowMetadata() {
        return fullFlowMetadata;
    }

    public FlowOperationResponse setFullFlowMetadata(FullFlowMetadata fullFlowMetadata) {
        this.fullFlowMetadata = fullFlowMetadata;
        return this;
    }

    public FlowNodeProperties getFlowNodeProperties() {
        return flowNodeProperties;
    }

    public FlowOperationResponse setFlowNodeProperties(FlowNodeProperties flowNodeProperties) {
        this.flowNodeProperties = flowNodeProperties;
        return this;
    }

    public FlowExecutionPlans getPlans() {
        return plans;
    }

    public FlowOperationResponse setPlans(FlowExecutionPlans plans) {
        this.plans = plans;
        return this;
    }
}
