/*
 * A node-level orchestration exception that passes the server status and the node's id and name to
 * its parent.
 */
package com.vallalor.loom.floworchestration.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

public class UnapprovedOutputFilePathException extends FlowOrchestrationNodeException {
    public UnapprovedOutputFilePathException(@Nonnull ServerStatusInfo serverStatusInfo, String nodeId, String nodeName) {
        super(serverStatusInfo, nodeId, nodeName);
    }
}
