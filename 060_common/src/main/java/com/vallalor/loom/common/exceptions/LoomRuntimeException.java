/*
 * Carries a status fixed at construction, built from the error code passed in and from the cause.
 * A LoomException cause lends its error source and status code; any other cause, null included,
 * gives the System source with INTERNAL status. getWrappedException recovers the checked exception
 * when one was wrapped.
 */
package com.vallalor.loom.common.exceptions;

import com.elverel.server.status.reporting.IStatusException;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import javax.annotation.Nullable;

/**
 * Unchecked wrapper, thrown where a checked {@link LoomException} (or another failure) must pass
 * through code that cannot declare it. Its status keeps the source and status code of a wrapped
 * LoomException under the error code of the place that wrapped it.
 */
public class LoomRuntimeException extends RuntimeException implements IStatusException {

    private final ServerStatusInfo serverStatusInfo;

    public LoomRuntimeException(TableauErrorCode errorCode, Throwable cause) {
        super(cause);
        // For example, wrapping a LoomException whose status has source S and code C under error
        // code E yields the status (E, S, C), and the wrapped error code is dropped.
        if (cause instanceof LoomException) {
            ServerStatusInfo wrapped = ((LoomException) cause).getServerStatusInfo();
            this.serverStatusInfo = new ServerStatusInfo(errorCode, wrapped.getTableauErrorSource(), wrapped.getTableauStatusCode());
        } else {
            this.serverStatusInfo = new ServerStatusInfo(errorCode, TableauErrorSource.System, TableauStatusCode.INTERNAL);
        }
    }

    /** The wrapped LoomException, or null when the cause is of another kind. */
    @Nullable
    public LoomException getWrappedException() {
        return getCause() instanceof LoomException ? (LoomException) getCause() : null;
    }

    @Override
    public ServerStatusInfo getServerStatusInfo() {
        return serverStatusInfo;
    }
}
