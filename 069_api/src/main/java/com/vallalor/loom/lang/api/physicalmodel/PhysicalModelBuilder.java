package com.vallalor.loom.lang.api.physicalmodel;

import java.util.LinkedHashMap;
import java.util.Map;

public class PhysicalModelBuilder {
    private Connection connection;
    private Relation relation;
    private final Map<String, String> variables = new LinkedHashMap<>();

    public PhysicalModelBuilder setConnection(Connection connection) {
        this.connection = connection;
        return this;
    }

    public PhysicalModelBuilder setRelation(Relation relation) {
        this.relation = relation;
        return this;
    }

    public PhysicalModelBuilder setVariable(String name, String value) {
        variables.put(name, value);
        return this;
    }

    public PhysicalModel build() {
        return new PhysicalModel(connection, relation, variables);
    }
}
