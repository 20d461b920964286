/*
 * A LoomException for a token the data cloud server rejects, tied to the loom language resource
 * bundle with the server name as its sole message parameter; no cause is kept.
 */
package com.vallalor.loom.exceptions.backend.dataCloud;

import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * The data cloud server refused the token (401).
 */
public class DataCloudAuthenticationException extends LoomException {
    public DataCloudAuthenticationException(@Nonnull ServerStatusInfo serverStatusInfo, String server) {
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, (Object) server);
    }
}
