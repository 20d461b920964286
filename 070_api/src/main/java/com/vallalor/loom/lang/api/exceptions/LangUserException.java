/*
 * The base for errors in a flow. It passes the status, the language bundle name and the message
 * parameters to LoomException, with or without a cause.
 */
package com.vallalor.loom.lang.api.exceptions;

import com.vallalor.loom.common.exceptions.LoomException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * An error in the flow the user wrote (a bad expression, a missing field, ...). The message is the
 * "&lt;ExceptionClass&gt;Msg" entry of the flow language messages bundle.
 */
public class LangUserException extends LoomException {
    /**
     * The bundle name is also used by LangSystemException, so both kinds of error share one
     * message source.
     */
    public static final String LOOM_LANG_RESOURCE_BUNDLE = "loomLangResourceBundle";

    public LangUserException(@Nonnull ServerStatusInfo serverStatusInfo, Object... params) {
        super(serverStatusInfo, LOOM_LANG_RESOURCE_BUNDLE, params);
    }

    /**
     * The same as above, but it also keeps the throwable as the cause.
     */
    public LangUserException(@Nonnull ServerStatusInfo serverStatusInfo, Throwable cause, Object... params) {
        super(serverStatusInfo, LOOM_LANG_RESOURCE_BUNDLE, cause, params);
    }
}
