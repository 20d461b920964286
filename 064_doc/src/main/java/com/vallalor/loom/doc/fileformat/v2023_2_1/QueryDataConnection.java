/*
 * Data connection that names its base connection by id and keeps the attributes it overrides as
 * parameters, in insertion order. Setting the overrides wraps each plain string in a
 * StringParameter. Reading them back through getConnectionAttributes resolves each parameter
 * against a ParameterScope into a plain string, so the stored form and the returned form differ.
 * The returned map holds only the overrides, not the base connection's attributes.
 */
package com.vallalor.loom.doc.fileformat.v2023_2_1;

import com.vallalor.loom.doc.fileformat.DataConnection;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A data connection made from one of the document's connections (its base connection), with the
 * attributes it changes on top of the base's (another database, schema or user, for example).
 */
public class QueryDataConnection extends DataConnection<QueryDataConnection> {
    @JsonProperty("baseConnectionId")
    private String baseConnectionId;

    @JsonProperty("modifiedConnectionAttributes")
    private Map<String, StringParameter> modifiedConnectionAttributes = new LinkedHashMap<>();

    public QueryDataConnection() {
    }

    public String getBaseConnectionId() {
        return baseConnectionId;
    }

    public QueryDataConnection setBaseConnectionId(String baseConnectionId) {
        this.baseConnectionId = baseConnectionId;
        return this;
    }

    /** The attributes this connection sets over its base connection's, parameters resolved. */
    @Override
    public Map<String, String> getConnectionAttributes(ParameterScope parameterScope) {
        Map<String, String> resolved = new LinkedHashMap<>();
        // A fresh map per call, in the stored order; a null parameter stays a null value, so its
        // key still appears in the result.
        modifiedConnectionAttributes.forEach((key, value) ->
            resolved.put(key, value == null ? null : value.getValue(parameterScope)));
        return resolved;
    }

    /** Replaces the attributes this connection sets over its base connection's. */
    public QueryDataConnection setModifiedConnectionAttributes(Map<String, String> attributes) {
        // Builds a new map instead of keeping the caller's, so later changes to the caller's map
        // never reach this connection. Passing null clears all overrides.
        Map<String, StringParameter> raw = new LinkedHashMap<>();
        if (attributes != null) {
            attributes.forEach((key, value) -> raw.put(key, new StringParameter(value)));
        }
        this.modifiedConnectionAttributes = raw;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality also takes in the base id and the stored parameter map, not the resolved
        // strings.
        return super.equals(obj)
            && Objects.equals(baseConnectionId, ((QueryDataConnection) obj).baseConnectionId)
            && Objects.equals(modifiedConnectionAttributes, ((QueryDataConnection) obj).modifiedConnectionAttributes);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), baseConnectionId, modifiedConnectionAttributes);
    }
}
