/*
 * A NodePropertyError with no message parameters, on the property path the caller names.
 */
package com.vallalor.loom.exceptions.frontend;

import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.elverel.server.status.reporting.TableauErrorCode;

import javax.annotation.Nonnull;

/**
 * An output's file has a type that no output writes.
 */
public class OutputNodeInvalidFileType extends NodePropertyError {
    public OutputNodeInvalidFileType(@Nonnull TableauErrorCode errorCode, String property) {
        // The flag is false; only the code and the path are passed.
        super(errorCode, false, property);
    }
}
