/*
 * Platform helpers: operating-system flags computed once from os.name, conversions of path
 * separators, searches for a file under a list of directories, and lookups that try a system
 * property before an environment variable. lookupExe adds the platform's executable suffix and
 * searches relative to the working directory through lookupFile, which returns the first existing
 * candidate as a canonical File, or null.
 */
package com.elverel.minerva.lifecycle;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.annotation.Nonnull;

public class OsUtils {
    /**
     * Each flag is fixed when the class is initialised and checks only the start of os.name; on
     * other systems all three are false.
     */
    public static final boolean IS_WINDOWS = System.getProperty("os.name")
                                                   .startsWith("Windows");
    public static final boolean IS_OSX = System.getProperty("os.name")
                                               .startsWith("Mac");
    public static final boolean IS_LINUX = System.getProperty("os.name")
                                                 .startsWith("Linux");

    public static File file(String path) {
        return new File(makeSlashesCorrect(path));
    }

    public static String makeSlashesCorrect(String path) {
        // Only Windows converts forward slashes; for example "a/b" becomes "a\b". Other systems
        // get the path unchanged.
        return IS_WINDOWS
               ? path.replace('/', '\\')
               : path;
    }

    /** The path with every backslash turned into a slash, so it reads the same on every system. */
    public static String makeSlashesUnique(String path) {
        return path.replace('\\', '/');
    }

    public static String makeExeFileName(String exeName) {
        return IS_WINDOWS
               ? exeName + ".exe"
               : exeName;
    }

    /**
     * For example, lookupExe(new File("bin"), "tabminerva") checks ./bin/tabminerva.exe on
     * Windows; an absolute path replaces the "." prefix when it is resolved.
     */
    public static File lookupExe(File path, String exeName) {
        Path[] prefixes = {Paths.get(".")};
        Path[] paths = {path.toPath()};
        return lookupFile(prefixes, paths, makeExeFileName(exeName));
    }

    /**
     * Prefixes are tried in order, and for each prefix every path is tried in order; the first
     * existing file wins.
     */
    public static File lookupFile(Path[] prefixes, Path[] paths, String fileName) {
        for (Path prefix : prefixes) {
            File file = lookupFile(prefix, paths, fileName);
            if (file != null) {
                return file;
            }
        }
        return null;
    }

    public static File lookupFile(Path prefix, Path[] paths, String fileName) {
        for (Path curr : paths) {
            File currFile = prefix.resolve(curr)
                                  .resolve(fileName)
                                  .toFile();

            if (currFile.exists()) {
                try {
                    // Canonicalising removes "." segments; an IOException at this point is
                    // rethrown unchecked.
                    return currFile.getCanonicalFile();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return null;
    }

    @Nonnull
    public static String lookupEnvOrProp(String property, String defaultValue) {
        String retValue = lookupEnvOrProp(property);
        // The default is returned only when neither a system property nor an environment variable
        // is set.
        return retValue != null
               ? retValue
               : defaultValue;
    }

    public static String lookupEnvOrProp(String property) {
        // The system property takes precedence over the environment variable.
        String value = System.getProperty(property);
        return value != null
               ? value
               : System.getenv(property);
    }


}
