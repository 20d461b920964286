package com.vallalor.loom.lang.api.files;

import java.nio.file.Path;

/**
 * Turns the relative file paths stored in a flow document into the absolute paths of the files on
 * this machine, and back.
 */
public interface RelativePathResolver {
    /** The absolute path of a file stored under a relative path for the given use. */
    Path resolve(String relativePath, FileUsage usage);

    /** The path to store in the document for an absolute path used for the given use. */
    Path relativize(String absolutePath, FileUsage usage);
}
