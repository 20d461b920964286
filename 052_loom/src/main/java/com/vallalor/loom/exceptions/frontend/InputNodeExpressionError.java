/*
 * Reports a compile failure of an input action's expression as a NodePropertyError on the same
 * property as the expression error.
 */
package com.vallalor.loom.exceptions.frontend;

import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.elverel.server.status.reporting.TableauErrorCode;

import javax.annotation.Nonnull;

/**
 * The expression of an input node's action (e.g. a filter) does not compile; the expression's own
 * error is the cause and gives the message.
 */
public class InputNodeExpressionError extends NodePropertyError {
    public InputNodeExpressionError(@Nonnull TableauErrorCode errorCode, NodePropertyError expressionError, String actionId) {
        // The property path is read from the expression error, which is also passed in as the last
        // argument, cast to Throwable; the flag is false.
        super(errorCode, false, expressionError.getProperty(), (Throwable) expressionError);
    }
}
