/*
 * Reports an invalid separator on an output node as a node-property error, naming the property and
 * passing false to NodePropertyError.
 */
package com.vallalor.loom.exceptions.frontend;

import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.elverel.server.status.reporting.TableauErrorCode;

import javax.annotation.Nonnull;

public class OutputNodeInvalidSeparator extends NodePropertyError {

    public OutputNodeInvalidSeparator(@Nonnull TableauErrorCode errorCode, String property) {
        super(errorCode, false, property);
    }
}
