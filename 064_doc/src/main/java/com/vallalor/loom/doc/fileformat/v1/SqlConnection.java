/*
 * Holds a data connection's attributes as an ordered map from attribute name to string parameter,
 * and offers two views of it. The raw view returns the stored map itself. The resolved view builds
 * a fresh name-to-string map by asking each parameter for its value in a given parameter scope.
 * Callers can replace the whole map from plain strings or insert a single attribute, with each
 * value wrapped in a new string parameter. Equality and hashing add the map to what DataConnection
 * compares.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.vallalor.loom.doc.fileformat.DataConnection;
import com.vallalor.loom.doc.fileformat.parameters.EntityWithMutableConnectionAttributes;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A connection to a database or file, described by its connection attributes ("class",
 * "server", "dbname", "filename", "username", "password" ...); attribute values may refer to
 * parameters.
 */
public class SqlConnection extends DataConnection<SqlConnection> implements EntityWithMutableConnectionAttributes {
    /**
     * Key under which getConnectionClass looks up the connection's class attribute.
     */
    public static final String CONNECTION_CLASS_ATTRIBUTE = "class";

    /**
     * A LinkedHashMap keeps attributes in insertion order, so both views and the written JSON list
     * them in that order.
     */
    @JsonProperty("connectionAttributes")
    private Map<String, StringParameter> connectionAttributes = new LinkedHashMap<>();

    public SqlConnection() {
    }

    /** The attributes as written in the document, parameter references unresolved. */
    @JsonIgnore
    public Map<String, StringParameter> getRawConnectionAttributes() {
        // Returns the live map, so changes made through it alter this connection; JsonIgnore keeps
        // Jackson from emitting it as an extra property.
        return connectionAttributes;
    }

    @Override
    public Map<String, String> getConnectionAttributes(ParameterScope parameterScope) {
        // Builds a new map on every call, so callers may change the result without touching the
        // stored parameters.
        Map<String, String> resolved = new LinkedHashMap<>();
        connectionAttributes.forEach((key, value) ->
            resolved.put(key, value == null ? null : value.getValue(parameterScope)));
        return resolved;
    }

    /** Replaces all attributes; parameter references in the values are kept as written. */
    public SqlConnection setConnectionAttributes(Map<String, String> attributes) {
        // Builds a new map instead of clearing the old one, so a map obtained earlier from
        // getRawConnectionAttributes stops reflecting this connection. A null argument leaves the
        // connection with no attributes.
        Map<String, StringParameter> raw = new LinkedHashMap<>();
        if (attributes != null) {
            attributes.forEach((key, value) -> raw.put(key, new StringParameter(value)));
        }
        this.connectionAttributes = raw;
        return this;
    }

    @Override
    public void upsertConnectionAttribute(String name, String value) {
        // Appends the name at the end of the order if it is new; if it already exists, the value
        // is replaced and the attribute keeps its position.
        connectionAttributes.put(name, new StringParameter(value));
    }

    /** The "class" attribute as written, e.g. "postgres" or "textscan"; null when missing. */
    @JsonIgnore
    public String getConnectionClass() {
        StringParameter connectionClass = connectionAttributes.get(CONNECTION_CLASS_ATTRIBUTE);
        // Reads the stored parameter without any parameter scope, unlike getConnectionAttributes,
        // so no scope is needed to ask for the class.
        return connectionClass == null ? null : connectionClass.getNativeParameter();
    }

    @Override
    public boolean equals(Object obj) {
        // Map equality ignores order, so two connections holding the same attributes inserted in
        // different orders are equal, provided DataConnection's own check also holds.
        return super.equals(obj) && Objects.equals(connectionAttributes, ((SqlConnection) obj).connectionAttributes);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), connectionAttributes);
    }
}
