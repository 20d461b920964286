/*
 * A NodePropertyError covering several input fields the output table lacks, named in one
 * caller-built string.
 */
package com.vallalor.loom.exceptions.frontend;

import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.elverel.server.status.reporting.TableauErrorCode;

import javax.annotation.Nonnull;

/**
 * Fields of the output step's input are missing from the existing output table.
 */
public class MissingFieldsInOutput extends NodePropertyError {
    public MissingFieldsInOutput(@Nonnull TableauErrorCode errorCode, boolean debugWarning, String fieldNames, String property) {
        // The property path is moved before the field-names parameter; the debugWarning flag is
        // passed as given.
        super(errorCode, debugWarning, property, fieldNames);
    }
}
