/*
 * Base class of the table and query relations. It keeps the name and an immutable copy of the
 * attributes. It answers the filter and sampling queries with no filter, no random sampling and no
 * sampling type, and neither subclass here overrides those answers.
 */
package com.vallalor.loom.lang.api.physicalmodel;

import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.doc.fileformat.InputNode;

import java.util.Map;

/**
 * What an input reads from its connection: a table or a query. The relation itself carries no
 * filter and no sampling (those are operations of the entities above it), so a row limit may be
 * pushed into it.
 */
public abstract class Relation {
    private final String name;
    private final ImmutableMap<String, String> attributes;

    protected Relation(String name, Map<String, String> attributes) {
        this.name = name;
        // A null map becomes empty, so getAttributes never returns null.
        this.attributes = attributes == null ? ImmutableMap.of() : ImmutableMap.copyOf(attributes);
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public boolean getHasFilter() {
        return false;
    }

    public boolean getIsRandomSampled() {
        return false;
    }

    /** The sampling the relation applies itself; null for none. */
    public InputNode.SamplingType getRelationSamplingType() {
        return null;
    }
}
