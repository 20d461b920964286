/*
 * A NodePropertyError on an input node that names both the missing field and the action asking for
 * it.
 */
package com.vallalor.loom.exceptions.frontend;

import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.elverel.server.status.reporting.TableauErrorCode;

import javax.annotation.Nonnull;

/**
 * An action of an input node names a field the input does not have (params: the field, the action).
 */
public class NoFieldInputException extends NodePropertyError {
    public NoFieldInputException(@Nonnull TableauErrorCode errorCode, String fieldName, String property, String actionId) {
        // The message parameters follow the property path: the field name first, then the action
        // id.
        super(errorCode, false, property, fieldName, actionId);
    }
}
