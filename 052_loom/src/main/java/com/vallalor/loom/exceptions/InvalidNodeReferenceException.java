/*
 * Reports a node path that matches no node of the flow, as a LoomException tied to the loom
 * language resource bundle, with or without a cause.
 */
package com.vallalor.loom.exceptions;

import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * A node path names no node of the flow.
 */
public class InvalidNodeReferenceException extends LoomException {
    public InvalidNodeReferenceException(@Nonnull ServerStatusInfo serverStatusInfo, Object... params) {
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, params);
    }

    /**
     * Picked whenever a Throwable follows the status info; that Throwable is chained as the cause
     * and the rest are message parameters.
     */
    public InvalidNodeReferenceException(@Nonnull ServerStatusInfo serverStatusInfo, Throwable cause, Object... params) {
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, cause, params);
    }
}
