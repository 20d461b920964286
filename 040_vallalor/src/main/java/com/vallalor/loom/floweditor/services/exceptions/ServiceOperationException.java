/*
 * Hands its caller-chosen error code and params to ServiceException unchanged.
 */
package com.vallalor.loom.floweditor.services.exceptions;

/** The request cannot be carried out as given. */
public class ServiceOperationException extends ServiceException {
    public ServiceOperationException(final String errorCode, final Object... params) {
        super(errorCode, params);
    }
}
