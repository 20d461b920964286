/*
 * Failure to reach a remote server through a flow connection. Like the published data source case,
 * it passes id, name, server and summary up unchanged.
 */
package com.vallalor.loom.floworchestration.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

public class ConnectToRemoteServerFailureException extends FlowOrchestrationConnectionException {
    public ConnectToRemoteServerFailureException(@Nonnull ServerStatusInfo serverStatusInfo, String connectionId,
            String connectionName, String serverName, String errorSummary) {
        super(serverStatusInfo, connectionId, connectionName, serverName, errorSummary);
    }
}
