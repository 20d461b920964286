/*
 * Gives out one local database path per engine start and keeps it until reset clears it. Both
 * methods are synchronized, so callers on different threads see the same path.
 */
package com.vallalor.loom.nativeapi;

import java.nio.file.Paths;

/**
 * Where the native data engine of this process keeps its local (Hyper) database. The path is
 * chosen once per engine start, in the temp folder and named after the process, and dropped by
 * {@link #reset()} when the engine stops, so the next start gets a fresh one.
 */
public final class LoomNativeEnvironment {
    private static String localDatabasePath;

    private LoomNativeEnvironment() {
    }

    public static synchronized String getLocalDatabasePath() {
        if (localDatabasePath == null) {
            // The process id separates concurrent processes, and nanoTime gives a new name after
            // reset within the same process.
            localDatabasePath = Paths.get(System.getProperty("java.io.tmpdir"),
                    "loom-hyper-" + ProcessHandle.current().pid() + "-" + System.nanoTime() + ".hyper").toString();
        }
        return localDatabasePath;
    }

    public static synchronized void reset() {
        localDatabasePath = null;
    }
}
