/*
 * A LoomException raised when a CRM analytics output field has a data type the dataset metadata
 * cannot take; the offending type is its only message parameter.
 */
package com.vallalor.loom.exceptions;

import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * A field of a CRM analytics output has a data type the dataset metadata cannot describe.
 */
public class CrmAnalyticsInvalidMetadataJsonObjectFieldDataType extends LoomException {
    /**
     * dataType is passed as the single message parameter, and this class offers no constructor
     * that takes a cause.
     */
    public CrmAnalyticsInvalidMetadataJsonObjectFieldDataType(@Nonnull ServerStatusInfo serverStatusInfo, String dataType) {
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, dataType);
    }
}
