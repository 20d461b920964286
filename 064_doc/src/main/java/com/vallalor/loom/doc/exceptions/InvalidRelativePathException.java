/*
 * Reports a relative path that leaves its allowed folder, with the path as given as the only
 * message parameter.
 */
package com.vallalor.loom.doc.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * A relative path in a flow document points outside the folder it must stay in.
 */
public class InvalidRelativePathException extends MaestroDocumentException {

    public InvalidRelativePathException(@Nonnull ServerStatusInfo serverStatusInfo, String path) {
        super(serverStatusInfo, path);
    }
}
