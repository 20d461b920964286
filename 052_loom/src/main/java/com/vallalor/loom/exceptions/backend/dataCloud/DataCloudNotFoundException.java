/*
 * A LoomException for a data cloud 404 on a connector or object.
 */
package com.vallalor.loom.exceptions.backend.dataCloud;

import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * The data cloud server has no such connector or object (404).
 */
public class DataCloudNotFoundException extends LoomException {
    /**
     * The explicit array puts connectorName first and objectName second, the same order
     * DataCloudUploadCsvException passes them.
     */
    public DataCloudNotFoundException(@Nonnull ServerStatusInfo serverStatusInfo, String connectorName, String objectName) {
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, new Object[] {connectorName, objectName});
    }
}
