/*
 * A NodePropertyError covering several missing fields at once, named in one string the caller
 * builds.
 */
package com.vallalor.loom.exceptions.frontend;

import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.elverel.server.status.reporting.TableauErrorCode;

import javax.annotation.Nonnull;

/**
 * Fields of the existing output table are missing from the output step's input.
 */
public class MissingFieldsInInputToOutput extends NodePropertyError {
    public MissingFieldsInInputToOutput(@Nonnull TableauErrorCode errorCode, boolean debugWarning, String fieldNames, String property) {
        // Reorders the arguments so the property path precedes the single field-names parameter;
        // the debugWarning flag passes through unchanged.
        super(errorCode, debugWarning, property, fieldNames);
    }
}
