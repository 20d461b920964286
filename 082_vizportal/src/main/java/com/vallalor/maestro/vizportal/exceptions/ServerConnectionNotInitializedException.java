package com.vallalor.maestro.vizportal.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * Thrown when the server is used before the connection to it has been initialized.
 */
public class ServerConnectionNotInitializedException extends VizportalApiException {

    /**
     * @param statusInfo
     *            ServerStatusInfo that describes the error.
     */
    public ServerConnectionNotInitializedException(@Nonnull ServerStatusInfo statusInfo) {
        super(statusInfo, "connection to the server must be initialized first");
    }
}
