/*
 * Node-level failure for external writes being disabled; the message takes only the node's name as
 * parameter.
 */
package com.vallalor.loom.floworchestration.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

public class ExternalWriteDisabledException extends FlowOrchestrationNodeException {
    public ExternalWriteDisabledException(@Nonnull ServerStatusInfo serverStatusInfo, String nodeId, String nodeName) {
        super(serverStatusInfo, nodeId, nodeName);
    }
}
