/*
 * An orchestration exception tied to an output step rather than a connection or node, passing the
 * status and the step id to its parent.
 */
package com.vallalor.loom.floworchestration.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

public class PublishingServerUrlMissingException extends FlowOrchestrationException {
    public PublishingServerUrlMissingException(@Nonnull ServerStatusInfo serverStatusInfo, String outputStepId) {
        super(serverStatusInfo, outputStepId);
    }
}
