/*
 * Holds connection attributes as StringParameter values, plus a relation and a parameter scope,
 * and resolves the attributes against a scope the caller passes. The resolving method does not
 * read the stored scope, so the caller chooses which scope to apply.
 */
package com.vallalor.loom.rest.api.connection;

import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;
import com.vallalor.loom.doc.fileformat.v1.Relation;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * List the fields of a relation (table or query) of a connection: its connection attributes, whose
 * values may refer to the flow's parameters, and the parameter scope they resolve in.
 */
public class ListFieldsRequest {
    private final Map<String, StringParameter> connectionAttributes;
    private final Relation relation;
    private final ParameterScope parameterScope;

    @JsonCreator
    public ListFieldsRequest(@JsonProperty("connectionAttributes") Map<String, StringParameter> connectionAttributes,
                             @JsonProperty("relation") Relation relation,
                             @JsonProperty("parameterScope") ParameterScope parameterScope) {
        this.connectionAttributes = connectionAttributes;
        this.relation = relation;
        this.parameterScope = parameterScope;
    }

    /** The connection attributes with their parameter references resolved; null when none were given. */
    public Map<String, String> getConnectionAttributes(ParameterScope scope) {
        if (connectionAttributes == null) {
            return null;
        }
        // A LinkedHashMap, so the resolved map keeps the order of the source map.
        Map<String, String> resolved = new LinkedHashMap<>();
        connectionAttributes.forEach((key, value) ->
            resolved.put(key, value == null ? null : value.getValue(scope)));
        return resolved;
    }

    public Relation getRelation() {
        return relation;
    }

    public ParameterScope getParameterScope() {
        return parameterScope;
    }
}
