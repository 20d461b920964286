/*
 * Defines a flow orchestration exception that passes only a server status info to its parent
 * constructor.
 */
package com.vallalor.loom.floworchestration.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

public class CannotConnectAnyOutputStepException extends FlowOrchestrationException {
   public CannotConnectAnyOutputStepException(@Nonnull ServerStatusInfo serverStatusInfo) {
        super(serverStatusInfo);
    }
}
