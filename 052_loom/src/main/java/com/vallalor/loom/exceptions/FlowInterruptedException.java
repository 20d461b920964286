/*
 * Reports a flow run stopped before completion as a LoomException tied to the loom language
 * resource bundle, optionally chaining the interruption that caused it.
 */
package com.vallalor.loom.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.lang.api.exceptions.LangUserException;

import javax.annotation.Nonnull;

/**
 * The flow run was interrupted before it finished.
 */
public class FlowInterruptedException extends LoomException {
    public FlowInterruptedException(@Nonnull ServerStatusInfo serverStatusInfo, Object... params) {
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, params);
    }

    /**
     * Taken whenever a Throwable directly follows the status info, for example an
     * InterruptedException, which then becomes the cause.
     */
    public FlowInterruptedException(@Nonnull ServerStatusInfo serverStatusInfo, Throwable cause, Object... params) {
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, cause, params);
    }
}
