/*
 * Extends LoomException directly, where the other two incremental refresh exceptions extend
 * LoomUserException; it can be built with or without a cause.
 */
package com.vallalor.loom.exceptions.runtime;

import com.elverel.server.status.reporting.ServerStatusInfo;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.lang.api.exceptions.LangUserException;

import javax.annotation.Nonnull;

/**
 * The filter that incremental refresh puts on an input could not be built from the existing output.
 */
public class IncrementalFilterForOutputException extends LoomException {
    public IncrementalFilterForOutputException(@Nonnull ServerStatusInfo serverStatusInfo, Object... params) {
        // The params are forwarded as given, with the flow language bundle fixed.
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, params);
    }

    public IncrementalFilterForOutputException(@Nonnull ServerStatusInfo serverStatusInfo, Throwable cause, Object... params) {
        // The cause goes between the bundle and the params, so it is not counted as a message
        // parameter.
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, cause, params);
    }
}
