/*
 * Node-level failure when external write settings could not be fetched. The node's name fills the
 * message, and the id is kept for callers.
 */
package com.vallalor.loom.floworchestration.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

public class FailedToGetExternalWriteSettingsException extends FlowOrchestrationNodeException {
    public FailedToGetExternalWriteSettingsException(@Nonnull ServerStatusInfo serverStatusInfo, String nodeId, String nodeName) {
        super(serverStatusInfo, nodeId, nodeName);
    }
}
