package com.vallalor.loom.lang.api.physicalmodel;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * What an input reads from its connection: a table or a query.
 */
public abstract class Relation {
    private final String name;
    private final ImmutableMap<String, String> attributes;

    protected Relation(String name, Map<String, String> attributes) {
        this.name = name;
        this.attributes = attributes == null ? ImmutableMap.of() : ImmutableMap.copyOf(attributes);
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }
}
