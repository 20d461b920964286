/*
 * Blocks spans by matching a name and one attribute value. Conditions are appended in order, and
 * eval checks them in that order, stopping at the first match.
 */
package com.elverel.endeavour.client.impl;

import io.opentelemetryimpl.common.ReadableAttributes;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Which spans may be sent. Each condition pairs a span name with an attribute value: a span of that
 * name (of any name when the condition has none) holding that value is blocked. A filter built
 * with allowByDefault false blocks every span.
 */
final class SpanFilter {
    private final boolean allowByDefault;
    private final List<Condition> conditions = new ArrayList<>();

    private static final class Condition {
        final String spanName;
        final Attribute attribute;

        Condition(String spanName, Attribute attribute) {
            this.spanName = spanName;
            this.attribute = attribute;
        }
    }

    SpanFilter(boolean allowByDefault) {
        this.allowByDefault = allowByDefault;
    }

    /**
     * Duplicate conditions are kept; they only repeat the same check.
     */
    void addSpanCondition(String spanName, Attribute attribute) {
        conditions.add(new Condition(spanName, attribute));
    }

    boolean eval(String name, ReadableAttributes attributes) {
        if (!allowByDefault) {
            return false;
        }
        for (Condition c : conditions) {
            // Example: the condition (null, http.method = GET) blocks a span of any name whose
            // http.method is GET, while a span with POST falls through to true.
            if ((c.spanName == null || c.spanName.equals(name))
                    && Objects.equals(c.attribute.getValue(), attributes.get(c.attribute.getName()))) {
                return false;
            }
        }
        return true;
    }
}
