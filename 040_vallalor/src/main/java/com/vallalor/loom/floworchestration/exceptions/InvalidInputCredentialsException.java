/*
 * A flow orchestration connection exception that hands the server status, the connection's id and
 * name and the server name to its parent unchanged.
 */
package com.vallalor.loom.floworchestration.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

public class InvalidInputCredentialsException extends FlowOrchestrationConnectionException {
    public InvalidInputCredentialsException(@Nonnull ServerStatusInfo serverStatusInfo, String connectionId,
            String connectionName, String serverName) {
        super(serverStatusInfo, connectionId, connectionName, serverName);
    }
}
