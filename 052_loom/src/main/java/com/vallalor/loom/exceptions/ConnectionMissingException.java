/*
 * A LangUserException for a flow connection that the data engine no longer knows; it carries only
 * the status info and message parameters.
 */
package com.vallalor.loom.exceptions;

import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * A connection the flow uses is no longer known to the data engine.
 */
public class ConnectionMissingException extends LangUserException {
    /**
     * Forwards status and parameters unchanged to LangUserException; no cause can be attached.
     */
    public ConnectionMissingException(@Nonnull ServerStatusInfo serverStatusInfo, Object... params) {
        super(serverStatusInfo, params);
    }
}
