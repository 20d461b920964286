/*
 * A LoomUserException for an output file that could not be written, tied to the loom language
 * resource bundle, optionally chaining the write error.
 */
package com.vallalor.loom.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;
import com.vallalor.loom.common.exceptions.LoomUserException;
import com.vallalor.loom.lang.api.exceptions.LangUserException;

import javax.annotation.Nonnull;

/**
 * An output file could not be written.
 */
public class LoomFileOutputException extends LoomUserException {
    public LoomFileOutputException(@Nonnull ServerStatusInfo serverStatusInfo, Object... params) {
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, params);
    }

    /**
     * An uncast Throwable in second place selects this overload and becomes the cause rather than
     * a message parameter.
     */
    public LoomFileOutputException(@Nonnull ServerStatusInfo serverStatusInfo, Throwable cause, Object... params) {
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, cause, params);
    }
}
