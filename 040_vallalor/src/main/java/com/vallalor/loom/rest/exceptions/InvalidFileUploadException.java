/*
 * Takes only the server status and passes it to LoomException with the loomRestResourceBundle
 * name, so the refusal does not say whether the name, type or content was wrong.
 */
package com.vallalor.loom.rest.exceptions;

import com.vallalor.loom.common.exceptions.LoomException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/** An uploaded file is refused: its name, type or content is not one the flow can take. */
public class InvalidFileUploadException extends LoomException {
    public static final String RESOURCE_BUNDLE = "loomRestResourceBundle";

    public InvalidFileUploadException(@Nonnull ServerStatusInfo serverStatusInfo) {
        super(serverStatusInfo, RESOURCE_BUNDLE);
    }
}
