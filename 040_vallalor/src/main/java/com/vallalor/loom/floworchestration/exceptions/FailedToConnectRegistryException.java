/*
 * Failure to reach the registry; it carries a status only, so its bundle message has no
 * parameters.
 */
package com.vallalor.loom.floworchestration.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

public class FailedToConnectRegistryException extends FlowOrchestrationException {
    public FailedToConnectRegistryException(@Nonnull ServerStatusInfo serverStatusInfo) {
        super(serverStatusInfo);
    }
}
