package com.elverel.sos;

import java.nio.file.Path;

/**
 * Maps SOS type names and ids to paths under a root, and back. Every method takes the root as an
 * argument, so one resolver can serve several roots.
 */
public interface IPathResolver {

    /**
     * Resolve from a SOS type
     * @return the path that corresponds to letting this provider own all ids for the given type
     *
     * Do not assume this is an immediate child of root.  examine the real path before modifying it.
     */
    Path resolve(String typeName, Path root);

    /**
     * Resolve a SOS id
     */
    Path resolve(String typeName, String id, Path root);

    /**
     * Resolve pathes to SOS data
     */
    String reverseResolve(Path path, String typeName, Path root);

    /**
     * Use a resolved typename/root to get a listing of ids in that resolved space
     */
    ListResultStream list(String typeName, Path root);

    /**
     * Use a resolved id/root to get a listing of files.
     */
    ListResultStream listFilesInFolder(String typeName, String id, Path root);

}
