/*
 * A NodePropertyError on the input's variable list that also exposes the variable's name.
 */
package com.vallalor.loom.exceptions.frontend;

import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.elverel.server.status.reporting.TableauErrorCode;

import javax.annotation.Nonnull;

/**
 * A required query variable of an input has no value (param: the variable).
 */
public class MissingRequiredVariableValueError extends NodePropertyError {
    public final String variableName;

    public MissingRequiredVariableValueError(@Nonnull TableauErrorCode errorCode, String variableName) {
        // The name serves both as the single message parameter and as a public field that callers
        // can read without parsing the message.
        super(errorCode, false, "/variableInfos", variableName);
        this.variableName = variableName;
    }
}
