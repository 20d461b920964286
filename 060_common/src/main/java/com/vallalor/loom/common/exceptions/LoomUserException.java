/*
 * Marks a failure caused by the user's own input. Its three constructors only forward to the
 * matching LoomException constructors: by bundle and parameters, by bundle with a cause, or with
 * another LoomException as the cause.
 */
package com.vallalor.loom.common.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * A {@link LoomException} caused by what the user asked for or supplied (a flow, a request), as
 * opposed to a fault of the program; its message is meant to be shown to the user.
 */
public class LoomUserException extends LoomException {
    public LoomUserException(@Nonnull ServerStatusInfo serverStatusInfo, String bundleName, Object... params) {
        super(serverStatusInfo, bundleName, params);
    }

    public LoomUserException(@Nonnull ServerStatusInfo serverStatusInfo, String bundleName, Throwable cause, Object... params) {
        super(serverStatusInfo, bundleName, cause, params);
    }

    /**
     * Passes another LoomException to the parent constructor as the cause, under the status given
     * here.
     */
    public LoomUserException(@Nonnull ServerStatusInfo serverStatusInfo, LoomException cause) {
        super(serverStatusInfo, cause);
    }
}
