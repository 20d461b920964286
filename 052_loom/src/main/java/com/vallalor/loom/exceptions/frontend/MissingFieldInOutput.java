/*
 * A NodePropertyError for one input field the existing output table lacks, with a warning flag
 * chosen by the caller.
 */
package com.vallalor.loom.exceptions.frontend;

import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.elverel.server.status.reporting.TableauErrorCode;

import javax.annotation.Nonnull;

/**
 * A field of the output step's input is missing from the existing output table.
 */
public class MissingFieldInOutput extends NodePropertyError {
    public MissingFieldInOutput(@Nonnull TableauErrorCode errorCode, boolean debugWarning, String fieldName, String property) {
        // The property path is moved ahead of the field name, the single message parameter.
        super(errorCode, debugWarning, property, fieldName);
    }
}
