/*
 * A NodePropertyError with no message parameters, on a property path the caller supplies.
 */
package com.vallalor.loom.exceptions.frontend;

import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.elverel.server.status.reporting.TableauErrorCode;

import javax.annotation.Nonnull;

/**
 * An output to a database names no write option (create, append or replace).
 */
public class WriteOptionNotSpecified extends NodePropertyError {
    public WriteOptionNotSpecified(@Nonnull TableauErrorCode errorCode, String property) {
        // Only the code, a false flag and the path are passed.
        super(errorCode, false, property);
    }
}
