/*
 * Failure to reach a published data source during a run. It passes the connection id, its name,
 * the server name and an error summary up unchanged.
 */
package com.vallalor.loom.floworchestration.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

public class ConnectToPublishedDataSourceFailureException extends FlowOrchestrationConnectionException {
    public ConnectToPublishedDataSourceFailureException(@Nonnull ServerStatusInfo serverStatusInfo, String connectionId,
            String connectionName, String serverName, String errorSummary) {
        super(serverStatusInfo, connectionId, connectionName, serverName, errorSummary);
    }
}
