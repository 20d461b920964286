package com.vallalor.loom.exceptions.runtime;

import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

public class QgsWrongHostRoutingIssueException extends LoomMinervaRuntimeException {

    /**
     * Construct a new exception with {@code serverStatus} that is associated with {@code cause}
     *
     * @param serverStatusInfo
     * @param cause
     */
    public QgsWrongHostRoutingIssueException(@Nonnull ServerStatusInfo serverStatusInfo, Throwable cause, Object... params) {
        // Adds no behaviour of its own. Its distinct type lets callers catch this failure apart
        // from other runtime errors.
        super(serverStatusInfo, cause, params);
    }
}
