/*
 * Holds the process-wide IConfig in a volatile field, starting from restrictive defaults until
 * setAppConfig replaces them. The two location checks merge the caller's directories with the
 * lists from the config. A path is then accepted only if, once normalised, it lies under an
 * allowed entry and under no deny-list entry. parseConfigStringIntoUriList turns a setting string
 * into file URIs.
 */
package com.vallalor.loom.common;

import com.google.common.collect.ImmutableList;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The path settings of the program ({@link IConfig}) and the checks of input paths against them.
 */
public final class ConfigUtils {
    /** Until the program installs its settings, no path is allowed but the temporary directory. */
    private static volatile IConfig appConfig = new IConfig() {
        @Override
        public List<String> getInputNodeAllowedPaths() {
            // With the defaults, no input or output path is allowed and the deny list is empty.
            return ImmutableList.of();
        }

        @Override
        public List<String> getOutputNodeAllowedPaths() {
            return ImmutableList.of();
        }

        @Override
        public List<String> getTableauServerDenyList() {
            return ImmutableList.of();
        }

        @Override
        public List<String> getUNCMountpointsList() {
            return ImmutableList.of();
        }

        @Override
        public boolean getOutputNodeAllowLocalPath() {
            return false;
        }

        @Override
        public boolean getInputNodeAllowLocalPath() {
            return false;
        }

        @Override
        public List<String> getInputTempDirPaths() {
            // The system property is read each time the method is called, not once at class load.
            return ImmutableList.of(System.getProperty("java.io.tmpdir"));
        }
    };

    private ConfigUtils() {
    }

    public static IConfig getAppConfig() {
        return appConfig;
    }

    public static void setAppConfig(IConfig config) {
        appConfig = config;
    }

    /**
     * Whether a flow may read the file: it lies under one of the given directories, the allowed
     * input paths or the temporary directories of the settings, and under no path of the deny list.
     */
    public static boolean isInputFileLocationAllowed(String filePath, Collection<String> allowedDirs) {
        // The volatile field is read once, so all the lists come from the same config even if
        // setAppConfig runs at the same moment.
        IConfig config = appConfig;
        List<String> allowed = new ArrayList<>(allowedDirs);
        allowed.addAll(config.getInputNodeAllowedPaths());
        allowed.addAll(config.getInputTempDirPaths());
        // The deny list wins: a file under both an allowed directory and a denied path is refused.
        return isUnderAny(filePath, allowed) && !isUnderAny(filePath, config.getTableauServerDenyList());
    }

    /**
     * Whether a flow may write the file: it lies under one of the given directories or the allowed
     * output paths of the settings, and under no path of the deny list.
     */
    public static boolean isOutputFileLocationAllowed(String filePath, Collection<String> allowedDirs) {
        // The config is read once here as well.
        IConfig config = appConfig;
        List<String> allowed = new ArrayList<>(allowedDirs);
        allowed.addAll(config.getOutputNodeAllowedPaths());
        // Unlike the input check, the temporary directories are not added for output.
        return isUnderAny(filePath, allowed) && !isUnderAny(filePath, config.getTableauServerDenyList());
    }

    private static boolean isUnderAny(String filePath, Collection<String> dirs) {
        Path path = normalize(filePath);
        // An empty or unparsable path lies under nothing, so both checks refuse it.
        if (path == null) {
            return false;
        }
        for (String dir : dirs) {
            Path dirPath = normalize(dir);
            // Path.startsWith compares whole name elements, so /data/in matches /data/in/x.csv but
            // not /data/input.csv.
            if (dirPath != null && path.startsWith(dirPath)) {
                return true;
            }
        }
        return false;
    }

    private static Path normalize(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        try {
            // "file:" strings are parsed as URIs and relative paths are resolved against the
            // working directory, while normalize removes "..", so /data/in/../secret becomes
            // /data/secret and no longer lies under /data/in; a malformed URI or an invalid path
            // throws an IllegalArgumentException (InvalidPathException is one) and yields null.
            return (path.startsWith("file:") ? Paths.get(java.net.URI.create(path)) : Paths.get(path)).toAbsolutePath().normalize();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The paths of a setting ("a;b", also split at commas) as file URIs, blank entries left out.
     * With {@code directories} each one names a directory and its URI ends with a slash.
     */
    public static List<String> parseConfigStringIntoUriList(String value, boolean directories) {
        List<String> uris = new ArrayList<>();
        if (value == null) {
            return ImmutableList.of();
        }
        // For example, "/data/in; /tmp,," splits into "/data/in", " /tmp", "" and "", and trimming
        // then drops the blank entries.
        for (String entry : value.split("[;,]")) {
            String path = entry.trim();
            if (path.isEmpty()) {
                continue;
            }
            // Entries that already start with "file:" are kept as written, without normalisation;
            // all others become absolute, normalised file URIs.
            String uri = path.startsWith("file:") ? path : Paths.get(path).toAbsolutePath().normalize().toUri().toString();
            // With directories set, the trailing slash is added only when toUri has not already
            // put one there.
            if (directories && !uri.endsWith("/")) {
                uri = uri + "/";
            }
            uris.add(uri);
        }
        return ImmutableList.copyOf(uris);
    }
}
