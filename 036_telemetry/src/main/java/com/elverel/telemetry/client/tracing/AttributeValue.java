/*
 * Holds one attribute value as a plain Object. The constructor does no type check, and without an
 * equals override two instances compare by identity.
 */
package com.elverel.telemetry.client.tracing;

/**
 * Value of a tracing attribute: a String, Long, Double or Boolean.
 */
public final class AttributeValue {
    private final Object value;

    public AttributeValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
