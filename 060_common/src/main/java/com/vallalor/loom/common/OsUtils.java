/*
 * Static helpers that read the process settings. isWindows is fixed at class load and compares
 * case-insensitively, treating a missing os.name as not Windows.
 */
package com.vallalor.loom.common;

/**
 * Operating system helpers: platform check, settings read from system properties or the
 * environment, and path separators.
 */
public final class OsUtils {
    public static final boolean isWindows =
            System.getProperty("os.name", "").toLowerCase().startsWith("windows");

    private OsUtils() {
    }

    /** The system property wins over the environment variable of the same name. */
    public static String lookupEnvOrProp(String property) {
        String value = System.getProperty(property);
        return value != null ? value : System.getenv(property);
    }

    public static String lookupEnvOrProp(String property, String defaultValue) {
        // An empty string found in either place counts as set, so the default applies only when
        // both are missing.
        String value = lookupEnvOrProp(property);
        return value != null ? value : defaultValue;
    }

    /** Turns every backslash into a forward slash, so a path reads the same on every platform. */
    public static String makeSlashesUnique(String path) {
        // For example, C:\a\b becomes C:/a/b, and null passes through unchanged.
        return path == null ? null : path.replace('\\', '/');
    }
}
