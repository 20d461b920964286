package com.vallalor.loom.lang.api.types;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The type environments of a node's outputs, by namespace ("Default" for a node with one output).
 */
public class TypeNamespace {
    public static final String DEFAULT = "Default";

    public final Map<String, TypeEnvironment> typeEnvironments;

    public TypeNamespace() {
        this(new LinkedHashMap<>());
    }

    public TypeNamespace(Map<String, TypeEnvironment> typeEnvironments) {
        this.typeEnvironments = new LinkedHashMap<>(typeEnvironments);
    }

    public static TypeNamespace of(TypeEnvironment defaultEnvironment) {
        TypeNamespace namespace = new TypeNamespace();
        namespace.typeEnvironments.put(DEFAULT, defaultEnvironment);
        return namespace;
    }

    public TypeEnvironment get(String namespace) {
        return typeEnvironments.get(namespace);
    }

    public TypeNamespace put(String namespace, TypeEnvironment typeEnvironment) {
        typeEnvironments.put(namespace, typeEnvironment);
        return this;
    }
}
