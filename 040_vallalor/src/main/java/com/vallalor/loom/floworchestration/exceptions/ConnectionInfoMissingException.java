/*
 * A flow connection lacks the information needed to use it. Only its id and name reach the parent,
 * with no server or summary.
 */
package com.vallalor.loom.floworchestration.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

public class ConnectionInfoMissingException extends FlowOrchestrationConnectionException {
    public ConnectionInfoMissingException(@Nonnull ServerStatusInfo serverStatusInfo, String connectionId,
            String connectionName) {
        super(serverStatusInfo, connectionId, connectionName);
    }
}
