/*
 * A LoomException for a connection that offers no data space to publish to.
 */
package com.vallalor.loom.exceptions.backend.dataCloud;

import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * The connection offers no data space to publish to.
 */
public class DataCloudDataSpaceNotFoundException extends LoomException {
    /**
     * The empty array leaves the message without parameters, so nothing here identifies the
     * connection.
     */
    public DataCloudDataSpaceNotFoundException(@Nonnull ServerStatusInfo serverStatusInfo) {
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, new Object[0]);
    }
}
