/*
 * Wraps an attribute name with value equality, so two instances with the same text act as one key
 * in hash maps such as Attributes'. Null names are allowed and equal each other.
 */
package com.elverel.telemetry.client.tracing;

import java.util.Objects;

/**
 * Name of a tracing attribute.
 */
public final class AttributeName {
    private final String name;

    public AttributeName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AttributeName && Objects.equals(name, ((AttributeName) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }
}
