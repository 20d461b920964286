/*
 * Reports that a text file's fields could not be read, as a LoomException tied to the loom
 * language resource bundle, with or without the read error as cause.
 */
package com.vallalor.loom.exceptions;

import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * The fields of a text file could not be read.
 */
public class GetTextFileMetadataException extends LoomException {
    public GetTextFileMetadataException(@Nonnull ServerStatusInfo serverStatusInfo, Object... params) {
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, params);
    }

    /**
     * Overload resolution prefers this constructor when a Throwable follows the status info; cast
     * that Throwable to Object to pass it as a message parameter instead.
     */
    public GetTextFileMetadataException(@Nonnull ServerStatusInfo serverStatusInfo, Throwable cause, Object... params) {
        super(serverStatusInfo, LangUserException.LOOM_LANG_RESOURCE_BUNDLE, cause, params);
    }
}
