package com.vallalor.loom.floweditor.services.exceptions;

/** Thrown when a request could not be made because it is being throttled. */
public class ThrottledException extends ServiceException {
    /**
     * Both errorCode and params go unchanged to ServiceException.
     */
    public ThrottledException(final String errorCode, final Object... params) {
        super(errorCode, params);
    }
}
