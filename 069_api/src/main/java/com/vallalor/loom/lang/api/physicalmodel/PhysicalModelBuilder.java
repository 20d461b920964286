/*
 * Chained setters for the three parts of a PhysicalModel. Parts left unset stay null, and build
 * passes them on as they are; the PhysicalModel constructor copies the list.
 */
package com.vallalor.loom.lang.api.physicalmodel;

import com.vallalor.loom.doc.fileformat.v2019_1_4.VariableInfo;

import java.util.List;

public class PhysicalModelBuilder {
    private Connection connection;
    private Relation relation;
    /**
     * Kept as given until build; a null list gives a model with no variables list.
     */
    private List<VariableInfo> variables;

    public PhysicalModelBuilder setConnection(Connection connection) {
        this.connection = connection;
        return this;
    }

    public PhysicalModelBuilder setRelation(Relation relation) {
        this.relation = relation;
        return this;
    }

    public PhysicalModelBuilder setVariables(List<VariableInfo> variables) {
        this.variables = variables;
        return this;
    }

    public PhysicalModel build() {
        return new PhysicalModel(connection, relation, variables);
    }
}
