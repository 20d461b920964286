/*
 * Passes a caller-chosen error code and params to ServiceException and adds nothing else.
 */
package com.vallalor.loom.floweditor.services.exceptions;

/** The thing asked for does not exist. */
public class NotFoundException extends ServiceException {
    public NotFoundException(final String errorCode, final Object... params) {
        super(errorCode, params);
    }
}
