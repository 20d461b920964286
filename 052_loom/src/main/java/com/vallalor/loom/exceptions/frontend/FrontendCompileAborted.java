/*
 * Wraps the one LoomException that ended a compile, keeping it reachable both through the
 * superclass and through a public final field.
 */
package com.vallalor.loom.exceptions.frontend;

import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.exceptions.LoomUserException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * The frontend compile of a flow stopped on an error it could not report as a node's error, so it
 * has no partial results.
 */
public class FrontendCompileAborted extends LoomUserException {
    /** The error that stopped the compile. */
    public final LoomException criticalError;

    public FrontendCompileAborted(@Nonnull ServerStatusInfo serverStatusInfo, LoomException criticalError) {
        // The critical error goes to the LoomUserException constructor, and the next line also
        // keeps it in a typed field, so callers need no cast to read it.
        super(serverStatusInfo, criticalError);
        this.criticalError = criticalError;
    }
}
