package com.vallalor.loom.nativeApi;

import com.vallalor.loom.nativeapi.presmodels.ConnectionErrorPresModel;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * Connection error with the server status info.
 */
public class ConnectionErrorWithServerStatus extends ConnectionErrorPresModel {

    /** ServerStatusInfo object. */
    private final ServerStatusInfo serverStatusInfo;

    /**
     * Constructor.
     *
     * @param serverStatusInfo : Server status info.
     */
    public ConnectionErrorWithServerStatus(@Nonnull ServerStatusInfo serverStatusInfo) {
        // Keeps the server status with the error model, so callers can read the code and source.
        this.serverStatusInfo = serverStatusInfo;
    }

    @Nonnull
    public ServerStatusInfo getServerStatusInfo() {
        return serverStatusInfo;
    }

}
