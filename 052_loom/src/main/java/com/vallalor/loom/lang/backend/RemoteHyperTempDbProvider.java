/*
 * Holds a single process-wide provider created lazily with the database path of the first request.
 */
package com.vallalor.loom.lang.backend;

/**
 * Temporary databases of materialized results live in a Hyper sidecar process, in the database
 * file at the local database path (one per program).
 */
public final class RemoteHyperTempDbProvider implements TempDbProvider {
    /**
     * Set once by the first getInstance call and shared afterwards.
     */
    private static RemoteHyperTempDbProvider instance;

    private final String databasePath;

    private RemoteHyperTempDbProvider(String databasePath) {
        this.databasePath = databasePath;
    }

    /** The one provider; the path of the first call is kept. */
    public static synchronized RemoteHyperTempDbProvider getInstance(String databasePath) {
        // Later calls with a different path still get the first instance; synchronization keeps
        // two first calls from creating two.
        if (instance == null) {
            instance = new RemoteHyperTempDbProvider(databasePath);
        }
        return instance;
    }
}
