/*
 * Passes a caller-chosen error code and params to ServiceException and adds no state of its own.
 */
package com.vallalor.loom.floweditor.services.exceptions;

/** The user may not do this. */
public class OperationNotAllowedException extends ServiceException {
    public OperationNotAllowedException(final String errorCode, final Object... params) {
        super(errorCode, params);
    }
}
