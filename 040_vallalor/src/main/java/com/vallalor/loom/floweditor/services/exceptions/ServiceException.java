/*
 * The base of the service failures: an unchecked exception that holds an error code and message
 * params, with or without a cause.
 */
package com.vallalor.loom.floweditor.services.exceptions;

import java.util.Arrays;

/**
 * A failure of a flow editor service. The error code names the message in the flow editor's
 * bundle (loomFlowEditorResourceBundle); the params fill it in.
 */
public class ServiceException extends RuntimeException {
    private final String errorCode;
    private final Object[] params;

    public ServiceException(final String errorCode, final Object... params) {
        // The message is the code followed by the list of params. For example, code NotFound with
        // params x and 3 gives NotFound[x, 3], and no params gives NotFound[].
        super(errorCode + Arrays.toString(params));
        this.errorCode = errorCode;
        this.params = params;
    }

    public ServiceException(final String errorCode, final Throwable cause, final Object... params) {
        super(errorCode + Arrays.toString(params), cause);
        this.errorCode = errorCode;
        this.params = params;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public Object[] getParams() {
        // Returns the array held, not a copy.
        return params;
    }
}
