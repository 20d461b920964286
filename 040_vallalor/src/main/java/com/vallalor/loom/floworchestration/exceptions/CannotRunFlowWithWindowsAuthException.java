/*
 * Reports a node whose database connection signs in with Windows authentication. It keeps that
 * connection's id beside the node id and name held by FlowOrchestrationNodeException.
 */
package com.vallalor.loom.floworchestration.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/** A write-to-database node whose connection signs in with Windows authentication. */
public class CannotRunFlowWithWindowsAuthException extends FlowOrchestrationNodeException {
    /**
     * Kept for callers only; the message takes just the node's name.
     */
    private final String connectionId;

    public CannotRunFlowWithWindowsAuthException(@Nonnull ServerStatusInfo serverStatusInfo,
            String connectionId, String nodeId, String nodeName) {
        super(serverStatusInfo, nodeId, nodeName);
        this.connectionId = connectionId;
    }

    public String getConnectionId() {
        return connectionId;
    }
}
