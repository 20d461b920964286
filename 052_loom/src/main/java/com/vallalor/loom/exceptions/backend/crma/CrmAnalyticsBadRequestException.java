/*
 * A LoomException for a 400 answer from the CRM analytics server; it chains the request failure as
 * cause and names the host.
 */
package com.vallalor.loom.exceptions.backend.crma;

import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * The CRM analytics server answered 400 Bad Request.
 */
public class CrmAnalyticsBadRequestException extends LoomException {
    /**
     * The cause comes before host in the super call, so host is the one message parameter.
     */
    public CrmAnalyticsBadRequestException(@Nonnull ServerStatusInfo serverStatusInfo, String host, Throwable cause) {
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, cause, host);
    }
}
