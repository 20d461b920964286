/*
 * A LoomException whose only constructor requires a cause argument.
 */
package com.vallalor.loom.exceptions.runtime;

import com.elverel.server.status.reporting.ServerStatusInfo;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.lang.api.exceptions.LangUserException;

import javax.annotation.Nonnull;

/**
 * A query failed on the data engine; the status carries the engine's error code and the message
 * its text.
 */
public class LoomMinervaRuntimeException extends LoomException {
    public LoomMinervaRuntimeException(@Nonnull ServerStatusInfo serverStatusInfo, Throwable cause, Object... params) {
        // The cause precedes the params, and the flow language bundle is fixed.
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, cause, params);
    }
}
