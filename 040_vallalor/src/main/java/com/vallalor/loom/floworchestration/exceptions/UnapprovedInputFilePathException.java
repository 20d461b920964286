/*
 * A connection exception carrying only the status and the connection's id and name, with no server
 * name, up to its parent.
 */
package com.vallalor.loom.floworchestration.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

public class UnapprovedInputFilePathException extends FlowOrchestrationConnectionException {
    public UnapprovedInputFilePathException(@Nonnull ServerStatusInfo serverStatusInfo, String connectionId,
            String connectionName) {
        super(serverStatusInfo, connectionId, connectionName);
    }
}
