package com.vallalor.loom.common.telemetry;

/**
 * Telemetry events the program emits through LoomEmitter.
 */
public enum LtEventType {
    ExceptionCreated,
    PrimaryKeyFound,
    ForeignKeysFound,
    SessionReaped,
    CacheEvicted,
    CacheRecreated
}
