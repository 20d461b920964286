package com.vallalor.loom.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * A field of the flow has another type than the data source's column of that name (params: field, data source type, flow type).
 */
public class MismatchedColumnTypes extends DataSourceColumnException {
    public MismatchedColumnTypes(@Nonnull ServerStatusInfo serverStatusInfo, Object... params) {
        super(serverStatusInfo, params);
    }
}
