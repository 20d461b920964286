/*
 * A node-level orchestration exception carrying the server status with the node's id and name,
 * given straight to the parent.
 */
package com.vallalor.loom.floworchestration.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

public class WriteToDatabaseDisabledException extends FlowOrchestrationNodeException {
    public WriteToDatabaseDisabledException(@Nonnull ServerStatusInfo serverStatusInfo, String nodeId, String nodeName) {
        super(serverStatusInfo, nodeId, nodeName);
    }
}
