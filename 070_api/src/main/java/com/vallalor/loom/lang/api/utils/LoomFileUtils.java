package com.vallalor.loom.lang.api.utils;

import com.vallalor.loom.doc.exceptions.LoomIOException;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;

/**
 * File path helpers of the flow language.
 */
public final class LoomFileUtils {
    /**
     * The connection attribute that carries the path of the flow file, so the files of an input
     * can be found relative to it; it is removed before a connection is made.
     */
    public static final String LOCAL_FLOW_FILE_PATH_ATTR = "loom-local-flow-file-path";
    private LoomFileUtils() {
    }

    /**
     * The file an output writes: the path as given when absolute, else resolved against the flow
     * file's folder. When allowedTempDirs are given the file must lie in one of them.
     *
     * @throws LoomIOException when the path is empty, relative without a flow file, or outside
     *                         the allowed folders
     */
    public static File outputPathToFile(String path, Path docPath, Set<String> allowedTempDirs) throws LoomIOException {
        if (path == null || path.isBlank()) {
            throw invalidOutputPath(path);
        }
        Path output = Paths.get(path);
        if (!output.isAbsolute()) {
            if (docPath == null || docPath.toAbsolutePath().getParent() == null) {
                throw invalidOutputPath(path);
            }
            output = docPath.toAbsolutePath().getParent().resolve(output);
        }
        File file = canonicalize(output);
        if (allowedTempDirs != null && !allowedTempDirs.isEmpty()) {
            boolean allowed = false;
            for (String dir : allowedTempDirs) {
                if (file.toPath().startsWith(canonicalize(Paths.get(dir)).toPath())) {
                    allowed = true;
                    break;
                }
            }
            if (!allowed) {
                throw invalidOutputPath(path);
            }
        }
        return file;
    }

    private static LoomIOException invalidOutputPath(String path) {
        return new LoomIOException(new ServerStatusInfo(new TableauErrorCode(1286703522), TableauErrorSource.Content,
            TableauStatusCode.INVALID_ARGUMENT), "LoomIOExceptionMsg", String.valueOf(path));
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
