/*
 * Roots the kinds of file use a path resolver can tell apart. Each subclass decides in validate
 * which of its ids must be usable as a path segment, and it checks them with the shared
 * isPathSafe.
 */
package com.vallalor.loom.lang.api.files;

/**
 * What a file referenced by a flow is for; a path resolver may keep the files of each use in
 * their own place.
 */
public abstract class FileUsage {
    /** True when this usage can name a place for files (its ids are usable in a path). */
    public abstract boolean validate();

    /** An id may be used as a path segment: not empty, no separators, not "." or "..". */
    protected static boolean isPathSafe(String id) {
        // A null check comes first so the later calls never see null. Examples: "node7" passes,
        // while null, "", "..", "x/y", "x\\y" and any id holding a NUL character all fail.
        return id != null && !id.isEmpty() && !id.equals(".") && !id.equals("..")
            && id.indexOf('/') < 0 && id.indexOf('\\') < 0 && id.indexOf('\0') < 0;
    }
}
