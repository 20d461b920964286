package com.vallalor.loom.lang.api.physicalmodel;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * Where an input's rows physically come from: a connection and a relation of it, with the values
 * of the connection's query variables.
 */
public class PhysicalModel {
    private final Connection connection;
    private final Relation relation;
    private final ImmutableMap<String, String> variables;

    public PhysicalModel(Connection connection, Relation relation) {
        this(connection, relation, null);
    }

    public PhysicalModel(Connection connection, Relation relation, Map<String, String> variables) {
        this.connection = connection;
        this.relation = relation;
        this.variables = variables == null ? ImmutableMap.of() : ImmutableMap.copyOf(variables);
    }

    public Connection getConnection() {
        return connection;
    }

    public Relation getRelation() {
        return relation;
    }

    public Map<String, String> getVariables() {
        return variables;
    }
}
