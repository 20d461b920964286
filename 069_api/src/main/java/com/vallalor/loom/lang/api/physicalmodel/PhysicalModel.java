/*
 * Pairs a connection with one relation and an optional list of query variables. All three are
 * fixed at construction; toBuilder lets a caller derive a changed copy through
 * PhysicalModelBuilder.
 */
package com.vallalor.loom.lang.api.physicalmodel;

import com.google.common.collect.ImmutableList;
import com.vallalor.loom.doc.fileformat.v2019_1_4.VariableInfo;

import java.util.List;

/**
 * Where an input's rows physically come from: a connection and a relation of it, with the values
 * of the connection's query variables.
 */
public class PhysicalModel {
    private final Connection connection;
    private final Relation relation;
    private final ImmutableList<VariableInfo> variables;

    public PhysicalModel(Connection connection, Relation relation) {
        // Passes a null variable list, so a model made this way returns null from getVariables.
        this(connection, relation, null);
    }

    /** A null variable list stays null: the relation has no variables section. */
    public PhysicalModel(Connection connection, Relation relation, List<VariableInfo> variables) {
        this.connection = connection;
        this.relation = relation;
        // A non-null list is copied into an ImmutableList, so later changes to the caller's list
        // do not show here. Its elements must be non-null, because ImmutableList rejects nulls.
        this.variables = variables == null ? null : ImmutableList.copyOf(variables);
    }

    public static PhysicalModelBuilder builder() {
        return new PhysicalModelBuilder();
    }

    public PhysicalModelBuilder toBuilder() {
        // The immutable list goes back through the builder and is copied again by build; a null
        // list stays null.
        return new PhysicalModelBuilder().setConnection(connection).setRelation(relation).setVariables(variables);
    }

    public Connection getConnection() {
        return connection;
    }

    public Relation getRelation() {
        return relation;
    }

    public List<VariableInfo> getVariables() {
        return variables;
    }
}
