/*
 * A DataSourceColumnException for a missing table or data source, so handlers of column failures
 * also catch it.
 */
package com.vallalor.loom.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * The table or data source a column is looked up in does not exist (params: table, server, reason, ...).
 */
public class DataSourceDoesNotExistException extends DataSourceColumnException {
    /**
     * Uses the parent's parameters-only constructor, so no cause can be attached.
     */
    public DataSourceDoesNotExistException(@Nonnull ServerStatusInfo serverStatusInfo, Object... params) {
        super(serverStatusInfo, params);
    }
}
