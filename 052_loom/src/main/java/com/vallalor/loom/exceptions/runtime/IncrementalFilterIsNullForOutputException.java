/*
 * A LoomUserException that can be built with or without a cause and adds no state of its own.
 */
package com.vallalor.loom.exceptions.runtime;

import com.elverel.server.status.reporting.ServerStatusInfo;
import com.vallalor.loom.common.exceptions.LoomUserException;
import com.vallalor.loom.lang.api.exceptions.LangUserException;

import javax.annotation.Nonnull;

/**
 * The existing output holds no maximum value for incremental refresh.
 */
public class IncrementalFilterIsNullForOutputException extends LoomUserException {
    public IncrementalFilterIsNullForOutputException(@Nonnull ServerStatusInfo serverStatusInfo, Object... params) {
        // The params are forwarded unchanged, with the flow language bundle fixed.
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, params);
    }

    public IncrementalFilterIsNullForOutputException(@Nonnull ServerStatusInfo serverStatusInfo, Throwable cause, Object... params) {
        // The cause is placed before the params, so it stays apart from the message parameters.
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, cause, params);
    }
}
