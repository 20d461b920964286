/*
 * Unlike the other output errors here, this NodePropertyError is built with its flag set to true.
 */
package com.vallalor.loom.exceptions.frontend;

import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.elverel.server.status.reporting.TableauErrorCode;

import javax.annotation.Nonnull;

/**
 * A spatial field of an output is written as text.
 */
public class SpatialFieldNotWritten extends NodePropertyError {
    public SpatialFieldNotWritten(@Nonnull TableauErrorCode errorCode, String fieldName) {
        // The property path is fixed to /fields; the field name is the only parameter.
        super(errorCode, true, "/fields", fieldName);
    }
}
