/*
 * Wraps an authentication failure's cause, reusing the cause's getMessage() as message; a null
 * cause throws NullPointerException.
 */
package com.vallalor.maestro.vizportal.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

public class VizportalAuthenticationException extends VizportalApiException {

    public VizportalAuthenticationException(@Nonnull ServerStatusInfo statusInfo, Exception ex) {
        super(statusInfo, ex, ex.getMessage());
    }
}
