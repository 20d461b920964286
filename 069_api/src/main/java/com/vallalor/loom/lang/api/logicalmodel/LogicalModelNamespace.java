/*
 * Maps namespace names to logical models in an immutable copy that keeps the given order; the
 * one-model constructor files its model under DEFAULT.
 */
package com.vallalor.loom.lang.api.logicalmodel;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * The logical models of a node's inputs (or outputs), by namespace: "Default" for one, e.g. "Left"
 * and "Right" for a join.
 */
public class LogicalModelNamespace {
    public static final String DEFAULT = "Default";

    private final ImmutableMap<String, LogicalModel> models;

    public LogicalModelNamespace(LogicalModel defaultModel) {
        // Guava's ImmutableMap rejects null keys and values, so a null model throws here.
        this(ImmutableMap.of(DEFAULT, defaultModel));
    }

    public LogicalModelNamespace(Map<String, LogicalModel> models) {
        this.models = ImmutableMap.copyOf(models);
    }

    public LogicalModel get(String namespace) {
        return models.get(namespace);
    }

    public LogicalModel getDefault() {
        // Null when no model is filed under DEFAULT, as with a namespace that holds only Left and
        // Right.
        return models.get(DEFAULT);
    }

    public int size() {
        return models.size();
    }

    public Map<String, LogicalModel> getModels() {
        return models;
    }
}
