/*
 * Base LoomException for failures in describing a data source column.
 * DataSourceDoesNotExistException, MismatchedColumnTypes and MissingColumnInDatasource extend it,
 * so catching it covers all three.
 */
package com.vallalor.loom.exceptions;

import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * A column of a data source could not be described.
 */
public class DataSourceColumnException extends LoomException {
    public DataSourceColumnException(@Nonnull ServerStatusInfo serverStatusInfo, Object... params) {
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, params);
    }

    /**
     * Chosen over the first constructor whenever a Throwable directly follows the status info; the
     * subclasses shown here use only the first.
     */
    public DataSourceColumnException(@Nonnull ServerStatusInfo serverStatusInfo, Throwable cause, Object... params) {
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, cause, params);
    }
}
