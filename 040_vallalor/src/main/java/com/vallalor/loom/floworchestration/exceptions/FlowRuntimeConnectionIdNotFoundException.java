/*
 * Raised with a connection id that could not be found; that id is the message's only parameter.
 */
package com.vallalor.loom.floworchestration.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

public class FlowRuntimeConnectionIdNotFoundException extends FlowOrchestrationException {
    public FlowRuntimeConnectionIdNotFoundException(@Nonnull ServerStatusInfo serverStatusInfo, String connectionId) {
        super(serverStatusInfo, connectionId);
    }
}
