/*
 * Carries a FlowEditSession alongside the server status info and flow luid-and-revision string
 * that FlowEditorException receives, so whoever catches it can read back the session it refers to
 * through getReapedSession.
 */
package com.vallalor.loom.floweditor.exceptions;

import com.vallalor.loom.common.FlowEditSession;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class FlowEditSessionReapedStorageKeyException extends FlowEditorException {

    /**
     * Null when the two-argument constructor is used, so callers of getReapedSession must check
     * for null.
     */
    private final FlowEditSession reapedSession;

    public FlowEditSessionReapedStorageKeyException(@Nonnull ServerStatusInfo serverStatusInfo, String flowLuidAndRevision) {
        super(serverStatusInfo, flowLuidAndRevision);
        this.reapedSession = null;
    }

    public FlowEditSessionReapedStorageKeyException(@Nonnull ServerStatusInfo serverStatusInfo, String flowLuidAndRevision, @Nullable FlowEditSession reapedSession) {
        super(serverStatusInfo, flowLuidAndRevision);
        this.reapedSession = reapedSession;
    }

    @Nullable
    public FlowEditSession getReapedSession() {
        return this.reapedSession;
    }
}
