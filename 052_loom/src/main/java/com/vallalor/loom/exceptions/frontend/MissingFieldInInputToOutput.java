/*
 * A NodePropertyError for one output-table field absent from the output step's input, with a
 * warning flag chosen by the caller.
 */
package com.vallalor.loom.exceptions.frontend;

import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.elverel.server.status.reporting.TableauErrorCode;

import javax.annotation.Nonnull;

/**
 * A field of the existing output table is missing from the output step's input.
 */
public class MissingFieldInInputToOutput extends NodePropertyError {
    public MissingFieldInInputToOutput(@Nonnull TableauErrorCode errorCode, boolean debugWarning, String fieldName, String property) {
        // The arguments are reordered: the property path goes before the field name, which is the
        // only message parameter.
        super(errorCode, debugWarning, property, fieldName);
    }
}
