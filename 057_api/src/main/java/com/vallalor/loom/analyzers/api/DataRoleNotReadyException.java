/*
 * Marks one kind of analyzer failure, built from status info and a cause and reported through the
 * bundle AnalyzerException uses.
 */
package com.vallalor.loom.analyzers.api;

import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

public class DataRoleNotReadyException extends AnalyzerException {
    public DataRoleNotReadyException(@Nonnull ServerStatusInfo serverStatusInfo, Throwable cause) {
        super(serverStatusInfo, cause);
    }
}
