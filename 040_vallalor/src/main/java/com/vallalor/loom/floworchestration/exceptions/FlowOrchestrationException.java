/*
 * Base of the flow run failures. Every constructor forwards the status, the bundle name and any
 * message parameters to LoomException, so subclasses differ only in the parameters they pass.
 */
package com.vallalor.loom.floworchestration.exceptions;

import com.vallalor.loom.common.exceptions.LoomException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * A flow run's failure found by the orchestrator; its message comes from the flow-orchestration
 * bundle under the subclass's name.
 */
public class FlowOrchestrationException extends LoomException {
    private static final String LOOM_FLOW_ORCHESTRATION_RESOURCE_BUNDLE =
            "loomFlowOrchestrationResourceBundle";

    public FlowOrchestrationException(@Nonnull ServerStatusInfo serverStatusInfo, Object... params) {
        super(serverStatusInfo, LOOM_FLOW_ORCHESTRATION_RESOURCE_BUNDLE, params);
    }
}
