/*
 * An error type for faults inside the compiler. Its only constructor always takes a cause.
 */
package com.vallalor.loom.lang.api.exceptions;

import com.vallalor.loom.common.exceptions.LoomException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * A failure of the compiler itself, not of the flow; the cause's message is the message.
 */
public class LangSystemException extends LoomException {
    public LangSystemException(@Nonnull ServerStatusInfo serverStatusInfo, Throwable cause, Object... params) {
        // Reads its message from the same bundle as LangUserException, through that class's
        // constant.
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, cause, params);
    }
}
