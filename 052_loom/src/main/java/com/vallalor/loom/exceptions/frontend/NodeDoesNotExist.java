/*
 * A LoomUserException for a step lookup that fails, with or without a cause.
 */
package com.vallalor.loom.exceptions.frontend;

import com.elverel.server.status.reporting.ServerStatusInfo;
import com.vallalor.loom.common.exceptions.LoomUserException;
import com.vallalor.loom.lang.api.exceptions.LangUserException;

import javax.annotation.Nonnull;

/**
 * A step named by a request does not exist in the flow.
 */
public class NodeDoesNotExist extends LoomUserException {
    public NodeDoesNotExist(@Nonnull ServerStatusInfo serverStatusInfo, Object... params) {
        // The params are forwarded as given, with the flow language bundle fixed.
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, params);
    }

    public NodeDoesNotExist(@Nonnull ServerStatusInfo serverStatusInfo, Throwable cause, Object... params) {
        // The cause is placed before the params, so it is not taken as a message parameter.
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, cause, params);
    }
}
