/*
 * Signals a failed refresh-token request; OAuthApiClient throws it, and the server host it passes
 * becomes the exception message.
 */
package com.vallalor.maestro.vizportal.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

public class VizportalIssueRefreshTokenException extends VizportalApiException {

    public VizportalIssueRefreshTokenException(@Nonnull ServerStatusInfo statusInfo, String serverHost) {
        super(statusInfo, serverHost);
    }
}
