/*
 * A NodePropertyError naming a field together with its two conflicting types.
 */
package com.vallalor.loom.exceptions.frontend;

import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.elverel.server.status.reporting.TableauErrorCode;

import javax.annotation.Nonnull;

/**
 * A field has one type in the output step's input and another in the existing output table.
 */
public class TypeMismatchInputToOutput extends NodePropertyError {
    public TypeMismatchInputToOutput(@Nonnull TableauErrorCode errorCode, boolean debugWarning, String fieldName, String inputType, String outputType, String property) {
        // The property path moves ahead of the parameters, which keep the order field, input type,
        // output type.
        super(errorCode, debugWarning, property, fieldName, inputType, outputType);
    }
}
