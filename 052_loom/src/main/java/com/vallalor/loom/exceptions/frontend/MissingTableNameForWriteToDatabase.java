/*
 * A NodePropertyError with no message parameters, pointing at a property path the caller supplies.
 */
package com.vallalor.loom.exceptions.frontend;

import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.elverel.server.status.reporting.TableauErrorCode;

import javax.annotation.Nonnull;

/**
 * An output to a database names no table to write to.
 */
public class MissingTableNameForWriteToDatabase extends NodePropertyError {
    public MissingTableNameForWriteToDatabase(@Nonnull TableauErrorCode errorCode, String property) {
        // Only the error code, a false flag and the property path go to the superclass.
        super(errorCode, false, property);
    }
}
