package com.vallalor.loom.lang.api.utils;

import com.vallalor.loom.doc.exceptions.LoomIOException;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

/**
 * File path helpers of the flow language.
 */
public final class LoomFileUtils {
    private LoomFileUtils() {
    }

    /** The file at the absolute, canonical form of the path (".." and links resolved). */
    public static File canonicalize(Path path) throws LoomIOException {
        try {
            return path.toAbsolutePath().toFile().getCanonicalFile();
        } catch (IOException e) {
            throw new LoomIOException(new ServerStatusInfo(new TableauErrorCode(-1853090812), TableauErrorSource.Client,
                TableauStatusCode.INVALID_ARGUMENT), "LoomIOExceptionMsg", e, path.toString());
        }
    }
}
