/*
 * A LoomException for a refused data cloud call or a connection dropped mid-write. It is tied to
 * the loom language resource bundle, with the server as its only parameter, and keeps no cause.
 */
package com.vallalor.loom.exceptions.backend.dataCloud;

import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * The data cloud server refused the call (403), or closed the connection while data was written.
 */
public class DataCloudForbiddenException extends LoomException {
    public DataCloudForbiddenException(@Nonnull ServerStatusInfo serverStatusInfo, String server) {
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, (Object) server);
    }
}
