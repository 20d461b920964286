/*
 * A second AnalyzerException subtype with the same constructor, so callers can catch this kind of
 * failure on its own.
 */
package com.vallalor.loom.analyzers.api;

import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

public class DataRoleSessionExpiredException extends AnalyzerException {
    public DataRoleSessionExpiredException(@Nonnull ServerStatusInfo serverStatusInfo, Throwable cause) {
        super(serverStatusInfo, cause);
    }
}
