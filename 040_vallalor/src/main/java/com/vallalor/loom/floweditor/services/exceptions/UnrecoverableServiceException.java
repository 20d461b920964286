/*
 * Wraps any failure under one fixed code and keeps the original as the cause, so its stack trace
 * is preserved.
 */
package com.vallalor.loom.floweditor.services.exceptions;

/** A service failed in a way the caller cannot mend; the cause says why. */
public class UnrecoverableServiceException extends ServiceException {
    public static final String ERROR_CODE = "UnknownServiceError";

    public UnrecoverableServiceException(final Throwable cause, final Object... params) {
        super(ERROR_CODE, cause, params);
    }
}
