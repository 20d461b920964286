/*
 * Raised with the fixed code below when a save finds the draft's version changed; the params fill
 * the message.
 */
package com.vallalor.loom.floweditor.services.exceptions;

/** The draft was changed since the version the caller saved over. */
public class DraftVersionMismatchException extends ServiceException {
    public static final String ERROR_CODE = "DraftVersionMismatchError";

    public DraftVersionMismatchException(final Object... params) {
        super(ERROR_CODE, params);
    }
}
