/*
 * Keeps attributes by name in a LinkedHashMap copied at construction. Later changes to the
 * caller's map are not seen, and iteration follows that map's order. The getter returns the copy
 * itself, so it can be changed.
 */
package com.elverel.telemetry.client.tracing;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Attributes of a traced event, by name.
 */
public final class Attributes {
    private final Map<AttributeName, AttributeValue> attributes;

    public Attributes(Map<AttributeName, AttributeValue> attributes) {
        this.attributes = new LinkedHashMap<>(attributes);
    }

    public Map<AttributeName, AttributeValue> getAttributes() {
        return attributes;
    }
}
