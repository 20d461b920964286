/*
 * A LoomUserException rather than a NodePropertyError, so it is tied to no property path; it can
 * be built with or without a cause.
 */
package com.vallalor.loom.exceptions.frontend;

import com.elverel.server.status.reporting.ServerStatusInfo;
import com.vallalor.loom.common.exceptions.LoomUserException;
import com.vallalor.loom.lang.api.exceptions.LangUserException;

import javax.annotation.Nonnull;

/**
 * An output of the flow has no fields to write.
 */
public class NoFieldsInOutput extends LoomUserException {
    public NoFieldsInOutput(@Nonnull ServerStatusInfo serverStatusInfo, Object... params) {
        // The params are passed as given, along with the flow language bundle.
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, params);
    }

    public NoFieldsInOutput(@Nonnull ServerStatusInfo serverStatusInfo, Throwable cause, Object... params) {
        // The cause sits between the bundle and the params.
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, cause, params);
    }
}
