/*
 * Derives the canonical path of the file a connection's attributes point to.
 */
package com.vallalor.loom.lang.files;

import org.apache.commons.lang3.StringUtils;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

/**
 * File helpers of the compiler and the engine client.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * The canonical path of the file a connection reads: its "filename" (inside its "directory"
     * when relative) or, for an extract, its "dbname". Null when the attributes name no file.
     */
    public static String getCanonicalPathFromConnectionAttributes(Map<String, String> connectionAttributes) {
        if (connectionAttributes == null) {
            return null;
        }
        String file = connectionAttributes.get("filename");
        // dbname is read only when filename is null or empty.
        if (StringUtils.isEmpty(file)) {
            file = connectionAttributes.get("dbname");
        }
        if (StringUtils.isEmpty(file)) {
            return null;
        }
        // An absolute path ignores directory. Filename "a.csv" with directory "/data" gives
        // "/data/a.csv", while filename "/x/a.csv" stays as it is.
        Path path = Paths.get(file);
        String directory = connectionAttributes.get("directory");
        if (!path.isAbsolute() && !StringUtils.isEmpty(directory)) {
            path = Paths.get(directory).resolve(path);
        }
        try {
            return path.toFile().getCanonicalPath();
        } catch (IOException e) {
            return path.toAbsolutePath().normalize().toString();
        }
    }
}
