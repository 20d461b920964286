/*
 * Reports a table missing from the data source a flow reads, as a LoomException tied to the loom
 * language resource bundle, with or without a cause.
 */
package com.vallalor.loom.exceptions;

import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * A table the flow reads does not exist in its data source.
 */
public class TableNotFoundException extends LoomException {
    public TableNotFoundException(@Nonnull ServerStatusInfo serverStatusInfo, Object... params) {
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, params);
    }

    /**
     * Chosen over the parameters-only constructor whenever the second argument is a Throwable,
     * which becomes the cause.
     */
    public TableNotFoundException(@Nonnull ServerStatusInfo serverStatusInfo, Throwable cause, Object... params) {
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, cause, params);
    }
}
