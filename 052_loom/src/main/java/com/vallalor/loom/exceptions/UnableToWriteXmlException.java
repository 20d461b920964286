/*
 * A LoomException for failures to serialize data sources, relations, variables or queries to XML;
 * the underlying cause is required.
 */
package com.vallalor.loom.exceptions;

import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * A data source, relation, variables or query document could not be written as XML.
 */
public class UnableToWriteXmlException extends LoomException {
    /**
     * Passes no message parameters, only the bundle and the cause.
     */
    public UnableToWriteXmlException(@Nonnull ServerStatusInfo serverStatusInfo, Throwable cause) {
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, cause);
    }
}
