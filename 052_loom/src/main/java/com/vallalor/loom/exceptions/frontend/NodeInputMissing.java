/*
 * A NodePropertyError fixed to the node's inputs property.
 */
package com.vallalor.loom.exceptions.frontend;

import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.elverel.server.status.reporting.TableauErrorCode;

import javax.annotation.Nonnull;

/**
 * A node has nothing connected to one of its inputs (param: the input's namespace).
 */
public class NodeInputMissing extends NodePropertyError {
    public NodeInputMissing(@Nonnull TableauErrorCode errorCode, String inputName) {
        // The property path is always /inputs; the input's namespace is the single message
        // parameter.
        super(errorCode, false, "/inputs", inputName);
    }
}
