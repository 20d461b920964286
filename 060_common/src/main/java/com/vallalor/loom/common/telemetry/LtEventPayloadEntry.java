/*
 * Pairs a payload key with any value; LoomEmitter skips an entry whose key or value is null and
 * sends the value by its Java type.
 */
package com.vallalor.loom.common.telemetry;

/**
 * One key and value of a telemetry event's payload.
 */
public class LtEventPayloadEntry {
    private final String key;
    private final Object value;

    public LtEventPayloadEntry(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
