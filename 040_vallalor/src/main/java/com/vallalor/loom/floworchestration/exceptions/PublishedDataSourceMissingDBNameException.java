/*
 * A flow orchestration connection exception that passes the server status and the connection's id
 * and name to its parent.
 */
package com.vallalor.loom.floworchestration.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/** A published data source input of the flow has no database name to connect to. */
public class PublishedDataSourceMissingDBNameException extends FlowOrchestrationConnectionException {
    public PublishedDataSourceMissingDBNameException(@Nonnull ServerStatusInfo serverStatusInfo,
            String connectionId, String connectionName) {
        // No server name is given here, so the parent's constructor without one is used, unlike
        // the input credential and driver exceptions.
        super(serverStatusInfo, connectionId, connectionName);
    }
}
