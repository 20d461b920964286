/*
 * A LoomException for a data cloud upload CSV that is not there.
 */
package com.vallalor.loom.exceptions.backend.dataCloud;

import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * The CSV written for a data cloud output is not there to upload.
 */
public class DataCloudIOException extends LoomException {
    /**
     * Passes only the status and the loom language resource bundle: no parameters name the file
     * and no cause is chained.
     */
    public DataCloudIOException(@Nonnull ServerStatusInfo serverStatusInfo) {
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE);
    }
}
