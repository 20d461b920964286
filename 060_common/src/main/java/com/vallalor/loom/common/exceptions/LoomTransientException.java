/*
 * Marks a failure that may pass on a retry; the constructor hands the status, bundle name and
 * message parameters unchanged to LoomException.
 */
package com.vallalor.loom.common.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/** An operation failed for a passing reason (a limit, a busy service); trying again may succeed. */
public class LoomTransientException extends LoomException {
    public LoomTransientException(@Nonnull ServerStatusInfo serverStatusInfo, String bundleName, Object... params) {
        super(serverStatusInfo, bundleName, params);
    }
}
