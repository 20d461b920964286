/*
 * Has the same shape as the reaped-session exception: a FlowEditorException that passes status
 * info and the flow luid-and-revision string up, and can also hold the FlowEditSession it concerns
 * for callers of getExpiredSession.
 */
package com.vallalor.loom.floweditor.exceptions;

import com.vallalor.loom.common.FlowEditSession;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class FlowEditSessionTimeoutStorageKeyException extends FlowEditorException {

    /**
     * Stays null when built through the two-argument constructor, and getExpiredSession returns
     * that null unchanged.
     */
    private final FlowEditSession expiredSession;

    public FlowEditSessionTimeoutStorageKeyException(@Nonnull ServerStatusInfo serverStatusInfo, String flowLuidAndRevision) {
        super(serverStatusInfo, flowLuidAndRevision);
        this.expiredSession = null;
    }

    public FlowEditSessionTimeoutStorageKeyException(@Nonnull ServerStatusInfo serverStatusInfo, String flowLuidAndRevision, @Nullable FlowEditSession expiredSession) {
        super(serverStatusInfo, flowLuidAndRevision);
        this.expiredSession = expiredSession;
    }

    @Nullable
    public FlowEditSession getExpiredSession() {
        return this.expiredSession;
    }
}
