package com.vallalor.loom.cache;

/**
 * Manages the data of the flow's nodes kept (materialized) in the temporary database so later
 * runs can reuse it.
 */
public interface MaterializationManager {
    /** Begins the use of the cache by one plan that runs in the given database. */
    CacheOperation beginOperation(String dbName);

    /** Whether the request's node has a full (written) entry. */
    boolean hasWrittenEntry(CacheRequest request);
}
