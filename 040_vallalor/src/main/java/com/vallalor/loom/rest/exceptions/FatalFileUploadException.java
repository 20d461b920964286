/*
 * Wraps the failure that stopped an upload: the server status, the loomRestResourceBundle name and
 * the cause go to LoomException, so the underlying exception stays attached.
 */
package com.vallalor.loom.rest.exceptions;

import com.vallalor.loom.common.exceptions.LoomException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/** A file upload failed part way; the cause says why. */
public class FatalFileUploadException extends LoomException {
    public static final String RESOURCE_BUNDLE = "loomRestResourceBundle";

    public FatalFileUploadException(@Nonnull ServerStatusInfo serverStatusInfo, Throwable cause) {
        super(serverStatusInfo, RESOURCE_BUNDLE, cause);
    }
}
