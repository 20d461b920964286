/*
 * Raised with only the server status, which goes to LoomException with the shared
 * loomRestResourceBundle name, so the refusal carries no details of the rejected search.
 */
package com.vallalor.loom.rest.exceptions;

import com.vallalor.loom.common.exceptions.LoomException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/** A metadata search of a connection is refused: no connection id was given. */
public class ConnectionIdEmptyException extends LoomException {
    public static final String RESOURCE_BUNDLE = "loomRestResourceBundle";

    public ConnectionIdEmptyException(@Nonnull ServerStatusInfo serverStatusInfo) {
        super(serverStatusInfo, RESOURCE_BUNDLE);
    }
}
