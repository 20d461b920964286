/*
 * Passes the server status, the bundle name loomRestResourceBundle and the reason to
 * LoomException, which builds the error from them; the other REST exceptions here name the same
 * bundle.
 */
package com.vallalor.loom.rest.exceptions;

import com.vallalor.loom.common.exceptions.LoomException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/** The caller may not do this: its server session is not valid or lacks the right; the text says why. */
public class AccessDeniedException extends LoomException {
    public static final String RESOURCE_BUNDLE = "loomRestResourceBundle";

    public AccessDeniedException(@Nonnull ServerStatusInfo serverStatusInfo, String reason) {
        super(serverStatusInfo, RESOURCE_BUNDLE, reason);
    }
}
