/*
 * Builds a LoomException for a failed data source connection, tied to the loom language resource
 * bundle, with or without the underlying cause.
 */
package com.vallalor.loom.exceptions;

import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * Connecting to a data source failed.
 */
public class ConnectionErrorException extends LoomException {
    public ConnectionErrorException(@Nonnull ServerStatusInfo serverStatusInfo, Object... params) {
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, params);
    }

    /**
     * Java picks this overload whenever an uncast Throwable follows the status info, so that
     * Throwable becomes the cause, not a message parameter.
     */
    public ConnectionErrorException(@Nonnull ServerStatusInfo serverStatusInfo, Throwable cause, Object... params) {
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, cause, params);
    }
}
