/*
 * Carries the missing file as the message parameter, by its path, and keeps the File object for
 * callers. A null file gives a null parameter and a null getFile.
 */
package com.vallalor.loom.doc.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

import java.io.File;

import javax.annotation.Nonnull;

/**
 * A file a flow needs (the flow file, an input file) does not exist.
 */
public class FileNotFoundLoomException extends MaestroDocumentException {
    private final File file;

    public FileNotFoundLoomException(@Nonnull ServerStatusInfo serverStatusInfo, File file) {
        super(serverStatusInfo, file == null ? null : file.getPath());
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
