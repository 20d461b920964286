/*
 * A DataSourceColumnException naming a flow field absent from its target data source, so
 * column-failure handlers catch it too; no cause can be attached.
 */
package com.vallalor.loom.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * A field of the flow is missing from the data source it is written to (param: field name).
 */
public class MissingColumnInDatasource extends DataSourceColumnException {
    public MissingColumnInDatasource(@Nonnull ServerStatusInfo serverStatusInfo, Object... params) {
        super(serverStatusInfo, params);
    }
}
