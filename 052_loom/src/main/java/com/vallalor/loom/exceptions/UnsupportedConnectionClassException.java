/*
 * Reports a connection whose class is not supported at this point, as a LoomException tied to the
 * loom language resource bundle, with or without a cause.
 */
package com.vallalor.loom.exceptions;

import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * The connection's class (its kind of data source) is not supported here.
 */
public class UnsupportedConnectionClassException extends LoomException {
    public UnsupportedConnectionClassException(@Nonnull ServerStatusInfo serverStatusInfo, Object... params) {
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, params);
    }

    /**
     * Any Throwable right after the status info lands here as the cause; everything after it
     * becomes message parameters.
     */
    public UnsupportedConnectionClassException(@Nonnull ServerStatusInfo serverStatusInfo, Throwable cause, Object... params) {
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, cause, params);
    }
}
