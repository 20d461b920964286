/*
 * A NodePropertyError with no message parameters, on the property path the caller names.
 */
package com.vallalor.loom.exceptions.frontend;

import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.elverel.server.status.reporting.TableauErrorCode;

import javax.annotation.Nonnull;

/**
 * An output's file path cannot be used.
 */
public class OutputNodeInvalidPath extends NodePropertyError {
    public OutputNodeInvalidPath(@Nonnull TableauErrorCode errorCode, String property) {
        // The flag is false; the code and the path are all it passes.
        super(errorCode, false, property);
    }
}
