/*
 * Reports that an input's fields could not be read from its data source, as a LoomException tied
 * to the loom language resource bundle, with or without a cause.
 */
package com.vallalor.loom.exceptions;

import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * The fields of an input could not be read from its data source.
 */
public class MetadataFailureException extends LoomException {
    public MetadataFailureException(@Nonnull ServerStatusInfo serverStatusInfo, Object... params) {
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, params);
    }

    /**
     * Overload resolution sends any Throwable that directly follows the status info here, where it
     * becomes the cause.
     */
    public MetadataFailureException(@Nonnull ServerStatusInfo serverStatusInfo, Throwable cause, Object... params) {
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, cause, params);
    }
}
