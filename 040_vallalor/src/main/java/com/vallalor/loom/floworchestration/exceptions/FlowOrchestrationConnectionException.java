/*
 * Defines a flow orchestration exception tied to one connection. It keeps the connection id and
 * name for callers through getters. The parent receives a parameter array with the connection name
 * first, followed by the caller's own params.
 */
package com.vallalor.loom.floworchestration.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

public class FlowOrchestrationConnectionException extends FlowOrchestrationException {
    private final String connectionId;
    private final String connectionName;

    public FlowOrchestrationConnectionException(@Nonnull ServerStatusInfo serverStatusInfo, String connectionId,
            String connectionName, Object... params) {
        super(serverStatusInfo, consolidateParams(connectionName, params));

        this.connectionId = connectionId;
        this.connectionName = connectionName;
    }

    /**
     * Copies params into a new array one slot longer, shifted right by one, with the name at index
     * 0. For example, name "c1" with params ("a", 5) gives ("c1", "a", 5), and no params gives
     * just ("c1").
     */
    private static Object[] consolidateParams(String connectionName, Object[] params) {
        var consolidatedParams = new Object[params.length + 1];

        consolidatedParams[0] = connectionName;

        for (int i = 0; i < params.length; i++) {
            consolidatedParams[1 + i] = params[i];
        }

        return consolidatedParams;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public String getConnectionName() {
        return connectionName;
    }
}
