/*
 * A LoomException for a 404 answer from the CRM analytics server, tied to the loom language
 * resource bundle, with the server name as its one message parameter and no cause kept.
 */
package com.vallalor.loom.exceptions.backend.crma;

import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * The CRM analytics server answered 404 Not Found.
 */
public class CrmAnalyticsNotFoundException extends LoomException {
    public CrmAnalyticsNotFoundException(@Nonnull ServerStatusInfo serverStatusInfo, String server) {
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, (Object) server);
    }
}
