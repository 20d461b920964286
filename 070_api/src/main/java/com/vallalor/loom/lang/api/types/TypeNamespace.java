/*
 * Groups the type environments of a node's inputs or outputs by namespace name, together with the
 * parameter scope in force there. A single-input node uses one entry under DEFAULT.
 */
package com.vallalor.loom.lang.api.types;

import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The type environments of a node's inputs or outputs, by namespace ("Default" for one; e.g. "Left"
 * and "Right" for a join), with the parameters in scope there.
 */
public class TypeNamespace {
    public static final String DEFAULT = "Default";

    public final ParameterScope parameterScope;
    public final Map<String, TypeEnvironment> typeEnvironments;

    public TypeNamespace(ParameterScope parameterScope, Map<String, TypeEnvironment> typeEnvironments) {
        this.parameterScope = parameterScope;
        // The copy keeps the caller's map separate from this one and keeps its insertion order.
        this.typeEnvironments = new LinkedHashMap<>(typeEnvironments);
    }

    public TypeNamespace(ParameterScope parameterScope, TypeEnvironment defaultEnvironment) {
        // Map.of rejects null values, so defaultEnvironment must not be null.
        this(parameterScope, Map.of(DEFAULT, defaultEnvironment));
    }

    public TypeEnvironment get(String namespace) {
        // An unknown namespace gives null.
        return typeEnvironments.get(namespace);
    }

    public TypeEnvironment getDefault() {
        return typeEnvironments.get(DEFAULT);
    }
}
