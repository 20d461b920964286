/*
 * A LoomException for a data cloud ingest job that could not be created, whether the server
 * answered with a conflict or could not be reached.
 */
package com.vallalor.loom.exceptions.backend.dataCloud;

import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * The data cloud ingest job could not be created: the server answered 409 Conflict or could not be reached.
 */
public class DataCloudConflictException extends LoomException {
    /**
     * An explicit empty array gives the message no parameters, so it cannot name the server or the
     * job.
     */
    public DataCloudConflictException(@Nonnull ServerStatusInfo serverStatusInfo) {
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, new Object[0]);
    }
}
