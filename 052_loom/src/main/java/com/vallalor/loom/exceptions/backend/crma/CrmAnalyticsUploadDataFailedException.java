/*
 * A LoomException for an upload that the CRM analytics server marks Failed or NotProcessed.
 */
package com.vallalor.loom.exceptions.backend.crma;

import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * The CRM analytics server reported the uploaded data as Failed or NotProcessed, with its status message.
 */
public class CrmAnalyticsUploadDataFailedException extends LoomException {
    /**
     * The server's status message, cast to Object, is passed through as the one message parameter;
     * no cause is kept.
     */
    public CrmAnalyticsUploadDataFailedException(@Nonnull ServerStatusInfo serverStatusInfo, String statusMessage) {
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, (Object) statusMessage);
    }
}
