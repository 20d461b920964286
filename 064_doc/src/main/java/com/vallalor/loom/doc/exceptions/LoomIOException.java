/*
 * Lets the caller pick the bundle entry for each kind of failure and fill in its parameters, with
 * or without the underlying cause.
 */
package com.vallalor.loom.doc.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * Reading or writing a file failed. The message is the bundle entry the caller names
 * (LoomIOExceptionMsg, LoomIOErrorAccessingFileMsg, LoomIOAccessDeniedMsg ...).
 */
public class LoomIOException extends MaestroDocumentException {

    public LoomIOException(@Nonnull ServerStatusInfo serverStatusInfo, String stringId, Object... params) {
        // The cause is null here, so the message parameters are all the failure carries.
        super(serverStatusInfo, stringId, null, params);
    }

    public LoomIOException(@Nonnull ServerStatusInfo serverStatusInfo, String stringId, Throwable cause,
                           Object... params) {
        super(serverStatusInfo, stringId, cause, params);
    }
}
