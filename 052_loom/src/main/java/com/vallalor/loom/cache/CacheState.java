/*
 * Lists the states of a cache entry's backing table; getStateDescription turns one into readable
 * text.
 */
package com.vallalor.loom.cache;

/**
 * The life of a cache entry's backing table: NOT_STARTED, then BEING_FILLED by one writer, then
 * FULL or FAILED; DROPPED once the table is deleted.
 */
public enum CacheState {
    NOT_STARTED,
    BEING_FILLED,
    FULL,
    FAILED,
    DROPPED;

    public static String getStateDescription(CacheState state) {
        // null gives "unknown", and for example BEING_FILLED gives "being filled".
        return state == null ? "unknown" : state.name().toLowerCase().replace('_', ' ');
    }
}
