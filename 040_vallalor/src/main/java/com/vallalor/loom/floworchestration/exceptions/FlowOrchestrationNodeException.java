/*
 * Node-level failure that keeps both the node id and the name for callers, while only the name
 * enters the message. Subclasses such as the Windows authentication one add fields of their own.
 */
package com.vallalor.loom.floworchestration.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/** A flow run's failure at one node; the node's name is the message's first parameter. */
public class FlowOrchestrationNodeException extends FlowOrchestrationException {
    private final String nodeId;
    private final String nodeName;

    public FlowOrchestrationNodeException(@Nonnull ServerStatusInfo serverStatusInfo, String nodeId,
            String nodeName) {
        super(serverStatusInfo, nodeName);
        this.nodeId = nodeId;
        this.nodeName = nodeName;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }
}
