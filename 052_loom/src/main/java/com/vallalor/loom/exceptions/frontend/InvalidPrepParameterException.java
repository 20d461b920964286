/*
 * A LangUserException with two ways in: message parameters alone, or a cause followed by
 * parameters.
 */
package com.vallalor.loom.exceptions.frontend;

import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * A parameter of the flow has a value that cannot be used where it is referenced.
 */
public class InvalidPrepParameterException extends LangUserException {
    public InvalidPrepParameterException(@Nonnull ServerStatusInfo serverStatusInfo, Object... params) {
        // Status and params are passed as given.
        super(serverStatusInfo, params);
    }

    public InvalidPrepParameterException(@Nonnull ServerStatusInfo serverStatusInfo, Throwable cause, Object... params) {
        // The cause sits before the varargs, so it is passed as its own argument instead of being
        // counted among the message parameters.
        super(serverStatusInfo, cause, params);
    }
}
