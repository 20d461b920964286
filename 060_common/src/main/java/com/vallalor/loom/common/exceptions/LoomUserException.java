package com.vallalor.loom.common.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * A LoomException caused by what the user asked for or gave (bad input, an analysis that cannot
 * run on the data), as opposed to a fault of the program.
 */
public class LoomUserException extends LoomException {

    public LoomUserException(@Nonnull ServerStatusInfo serverStatusInfo, String bundleName, Object... params) {
        super(serverStatusInfo, bundleName, params);
    }

    public LoomUserException(@Nonnull ServerStatusInfo serverStatusInfo, String bundleName, Throwable cause, Object... params) {
        super(serverStatusInfo, bundleName, cause, params);
    }
}
