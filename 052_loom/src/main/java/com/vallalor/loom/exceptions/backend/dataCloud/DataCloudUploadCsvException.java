/*
 * A LoomException for a CSV that the data cloud would not accept.
 */
package com.vallalor.loom.exceptions.backend.dataCloud;

import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * The data cloud did not take the CSV of an output (connector and object named).
 */
public class DataCloudUploadCsvException extends LoomException {
    /**
     * connectorName and objectName go in as two varargs message parameters, in that order; no
     * cause is kept.
     */
    public DataCloudUploadCsvException(@Nonnull ServerStatusInfo serverStatusInfo, String connectorName, String objectName) {
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, connectorName, objectName);
    }
}
