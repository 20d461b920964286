/*
 * Hands its caller-chosen error code and params to ServiceException unchanged.
 */
package com.vallalor.loom.floweditor.services.exceptions;

/** The site's storage quota would be exceeded. */
public class StorageQuotaException extends ServiceException {
    public StorageQuotaException(final String errorCode, final Object... params) {
        super(errorCode, params);
    }
}
