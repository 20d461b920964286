/*
 * Reports an input node that failed on the data engine as a LoomException tied to the loom
 * language resource bundle, with or without the engine's error as cause.
 */
package com.vallalor.loom.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.lang.api.exceptions.LangUserException;

import javax.annotation.Nonnull;

/**
 * An input of the flow failed on the data engine.
 */
public class InputNodeFailureException extends LoomException {
    public InputNodeFailureException(@Nonnull ServerStatusInfo serverStatusInfo, Object... params) {
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, params);
    }

    /**
     * An uncast Throwable right after the status info lands here as the cause; the rest become
     * message parameters.
     */
    public InputNodeFailureException(@Nonnull ServerStatusInfo serverStatusInfo, Throwable cause, Object... params) {
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, cause, params);
    }
}
