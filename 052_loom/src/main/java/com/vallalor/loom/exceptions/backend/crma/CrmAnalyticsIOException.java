/*
 * A LoomException for a CRM analytics upload CSV that is missing.
 */
package com.vallalor.loom.exceptions.backend.crma;

import com.vallalor.loom.common.exceptions.LoomException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * The CSV written for a CRM analytics output is not there to upload.
 */
public class CrmAnalyticsIOException extends LoomException {
    /**
     * Only the status and bundleName go to LoomException; neither the loom language resource
     * bundle nor a cause is passed.
     */
    public CrmAnalyticsIOException(@Nonnull ServerStatusInfo serverStatusInfo, String bundleName) {
        super(serverStatusInfo, bundleName);
    }
}
