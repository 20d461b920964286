/*
 * A LangUserException that forwards its status and message parameters unchanged and adds no state.
 */
package com.vallalor.loom.exceptions.frontend;

import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * A published data source the flow reads filters its rows by the signed-in user, so it cannot be
 * used as an input.
 */
public class PublishedDataSourceHasUserReferenceException extends LangUserException {
    public PublishedDataSourceHasUserReferenceException(@Nonnull ServerStatusInfo serverStatusInfo, Object... params) {
        // The params go to the superclass as given.
        super(serverStatusInfo, params);
    }
}
