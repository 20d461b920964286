/*
 * Normalizes a path string to trimmed Unix-style form, returning an empty string for null and
 * rejecting paths that climb above the root.
 */
package com.elverel.utils;

import com.elverel.sos.virtualfolders.InvalidInputException;

import org.apache.commons.io.FilenameUtils;

public class PathUtils {
    public static String normalize(String path) {
        if (path == null) {
            return "";
        }

        // Trimming before normalizing, e.g. " a/./b/../c " becomes "a/c".
        String result = FilenameUtils.separatorsToUnix(FilenameUtils.normalize(path.trim()));

        // FilenameUtils.normalize yields null when ".." steps above the root
        if (result == null) {
            throw InvalidInputException.builder().withErrorMessage("Normalized path is outside of root directory.").build();
        }

        return result;
    }
}
