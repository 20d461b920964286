/*
 * A flow model failed to compile, and the reason is the sole message parameter. The second
 * constructor also records the underlying throwable as cause.
 */
package com.vallalor.loom.floworchestration.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/** A flow's model could not be compiled; the reason is the message's parameter. */
public class FlowModelCompileException extends FlowOrchestrationException {
    public FlowModelCompileException(@Nonnull ServerStatusInfo serverStatusInfo, String reason) {
        super(serverStatusInfo, reason);
    }

    public FlowModelCompileException(@Nonnull ServerStatusInfo serverStatusInfo, String reason, Throwable cause) {
        super(serverStatusInfo, reason);
        // initCause is needed because the parent constructor takes no cause; Java allows it only
        // once per throwable.
        initCause(cause);
    }
}
