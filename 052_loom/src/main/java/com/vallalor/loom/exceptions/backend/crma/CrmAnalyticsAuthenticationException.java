/*
 * A LoomException for CRM analytics credential failures, tied to the loom language resource bundle
 * and carrying the server name as its only message parameter.
 */
package com.vallalor.loom.exceptions.backend.crma;

import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * The CRM analytics server refused the credentials (401, 403) or none could be had for the server.
 */
public class CrmAnalyticsAuthenticationException extends LoomException {
    /**
     * The Object cast passes server as one message parameter; no cause is kept.
     */
    public CrmAnalyticsAuthenticationException(@Nonnull ServerStatusInfo serverStatusInfo, String server) {
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, (Object) server);
    }
}
