/*
 * Adds no state: each constructor passes its status, bundle name, cause and parameters to
 * LoomException unchanged. The last constructor wraps another LoomException under a new status.
 */
package com.vallalor.loom.common.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * A {@link LoomException} caused by a fault of the system (a thread interrupted, a task that
 * failed), as opposed to {@link LoomUserException}.
 */
public class LoomSystemException extends LoomException {
    public LoomSystemException(@Nonnull ServerStatusInfo serverStatusInfo, String bundleName, Object... params) {
        super(serverStatusInfo, bundleName, params);
    }

    public LoomSystemException(@Nonnull ServerStatusInfo serverStatusInfo, String bundleName, Throwable cause, Object... params) {
        super(serverStatusInfo, bundleName, cause, params);
    }

    public LoomSystemException(@Nonnull ServerStatusInfo serverStatusInfo, LoomException cause) {
        super(serverStatusInfo, cause);
    }
}
