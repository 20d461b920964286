/*
 * Turns an expression error or a flow language error into a NodePropertyError of a given property,
 * with the other error's message text as the message parameter. Both constructors are private, so
 * instances come only from the static wrap methods.
 */
package com.vallalor.loom.exceptions.frontend;

import com.elverel.expressions.exceptions.ExpressionException;
import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.expressions.NodeProperty;
import com.elverel.server.status.reporting.TableauErrorCode;

/**
 * An error of an expression (syntax, unknown field or function, type conflict) reported as an
 * error of the node property that holds the expression. The message is the expression error's.
 */
public class NodePropertyWrapper extends NodePropertyError {
    /**
     * Holds the expression error; it is null when the wrapper was built from a LangUserException.
     */
    public final ExpressionException wrapped;

    private NodePropertyWrapper(NodeProperty nodeProperty, ExpressionException wrapped) {
        // Both constructors use the same fixed error code and a false flag. Here the expression
        // error's message is the sole parameter, and the error is kept in wrapped rather than set
        // as the cause.
        super(new TableauErrorCode(-1329447006), false, nodeProperty.property, wrapped.getMessage());
        this.wrapped = wrapped;
    }

    private NodePropertyWrapper(String property, LangUserException error) {
        super(new TableauErrorCode(-1329447006), false, property, error.getMessage());
        // The flow language error becomes the cause, so its stack trace stays attached while
        // wrapped is left null.
        initCause(error);
        this.wrapped = null;
    }

    public static NodePropertyError wrap(NodeProperty nodeProperty, ExpressionException e) {
        return new NodePropertyWrapper(nodeProperty, e);
    }

    /** A flow language error of the node property (its path, e.g. "/conditions/0"). */
    public static NodePropertyError wrap(String property, LangUserException e) {
        return new NodePropertyWrapper(property, e);
    }

    public static NodePropertyError wrap(NodeProperty nodeProperty, LangUserException e) {
        // Only the property path of the NodeProperty is used, so this gives the same result as
        // wrap(String, LangUserException) called with that path.
        return new NodePropertyWrapper(nodeProperty.property, e);
    }
}
