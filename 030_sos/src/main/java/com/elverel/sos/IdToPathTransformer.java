package com.elverel.sos;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

public abstract class IdToPathTransformer {
    private int m_pathLength;

    protected IdToPathTransformer(int pathLength) {
        m_pathLength = pathLength;
    }

    // Transforms a folder id to its corresponding path
    public abstract String transformFolderIdToPath(String id);

    // Helper routine to transform from a path to its id; returns null for an invalid path
    // or one that does not have the expected number of name elements
    public final String transformPathToFolderId(String s) {
        try {
            // Strings the default file system cannot parse throw InvalidPathException and map to
            // null.
            return transformPathToFolderId(Paths.get(s));
        } catch (InvalidPathException ignored) {
        }
        return null;
    }

    // Transforms a path to its corresponding folder id
    public String transformPathToFolderId(Path path) {
        // A path must have exactly m_pathLength name elements, and its last element is the folder
        // id.
        if (path.getNameCount() != m_pathLength) {
            return null;
        }
        return path.getFileName().toString();
    }
}
