/*
 * A LoomUserException for an incremental refresh whose tracked field has a different type in the
 * existing output. Like the missing-field case, it uses the loom language resource bundle, with or
 * without a cause.
 */
package com.vallalor.loom.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;
import com.vallalor.loom.common.exceptions.LoomUserException;
import com.vallalor.loom.lang.api.exceptions.LangUserException;

import javax.annotation.Nonnull;

/**
 * The field that incremental refresh reads has another type in the existing output.
 */
public class IncrementalConfigurationOutputFieldTypeException extends LoomUserException {
    public IncrementalConfigurationOutputFieldTypeException(@Nonnull ServerStatusInfo serverStatusInfo, Object... params) {
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, params);
    }

    /**
     * Java prefers this overload over the parameters-only one whenever the second argument is a
     * Throwable, so that argument becomes the cause.
     */
    public IncrementalConfigurationOutputFieldTypeException(@Nonnull ServerStatusInfo serverStatusInfo, Throwable cause, Object... params) {
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, cause, params);
    }
}
