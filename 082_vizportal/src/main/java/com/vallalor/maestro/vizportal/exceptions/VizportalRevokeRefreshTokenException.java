package com.vallalor.maestro.vizportal.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

public class VizportalRevokeRefreshTokenException extends VizportalApiException {
    /**
     * Revoking a refresh token on the given server host failed.
     */
    public VizportalRevokeRefreshTokenException(@Nonnull ServerStatusInfo statusInfo, String serverHost) {
        super(statusInfo, serverHost);
    }
}
