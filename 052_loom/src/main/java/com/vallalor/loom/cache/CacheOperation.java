package com.vallalor.loom.cache;

/**
 * The use of the materialization cache by one compiled plan; released when the plan is done with
 * it, so the cache may clean up what nobody uses.
 */
public interface CacheOperation {
    void release();
}
