/*
 * Wraps a failed script step from the outside script service as a LoomException tied to the loom
 * language resource bundle, with or without the service's error as cause.
 */
package com.vallalor.loom.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.lang.api.exceptions.LangUserException;

import javax.annotation.Nonnull;

/**
 * A script step failed in the outside script service.
 */
public class ExternalScriptException extends LoomException {
    public ExternalScriptException(@Nonnull ServerStatusInfo serverStatusInfo, Object... params) {
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, params);
    }

    /**
     * An uncast Throwable right after the status info selects this overload and becomes the cause
     * rather than a message parameter.
     */
    public ExternalScriptException(@Nonnull ServerStatusInfo serverStatusInfo, Throwable cause, Object... params) {
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, cause, params);
    }
}
