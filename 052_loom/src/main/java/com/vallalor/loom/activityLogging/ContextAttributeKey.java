/*
 * Holds the one context attribute name; getKeyValue() returns the string written to the log, which
 * is independent of the constant's name.
 */
package com.vallalor.loom.activityLogging;

/**
 * Attribute names attached to an activity as context, e.g. "sessionId".
 */
public enum ContextAttributeKey
{
    SESSION_ID("sessionId");

    private final String keyValue;

    public String getKeyValue() {
        return keyValue;
    }

    ContextAttributeKey(String keyValue) {
        this.keyValue = keyValue;
    }
}
