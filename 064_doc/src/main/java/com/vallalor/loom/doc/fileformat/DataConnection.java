/*
 * Base of the document's connections: it holds the id, the display name and the packaged flag, and
 * subclasses supply the resolved connection attributes. Jackson picks the subclass from
 * "connectionType" when reading and writes that name back when writing. The self-typed parameter
 * lets the setters chain while keeping the subclass type.
 */
package com.vallalor.loom.doc.fileformat;

import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.Map;
import java.util.Objects;

/**
 * A connection of a flow document: what the nodes read from and write to. Its JSON names its class
 * in "connectionType", e.g. ".v1.SqlConnection".
 *
 * @param <T> the concrete connection class
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "connectionType")
@JsonSubTypes({
    // Each name here is the text stored in existing documents, so it must stay unique and
    // unchanged. A new connection class needs an entry here before it can be read.
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v1.SqlConnection.class, name = ".v1.SqlConnection"),
    @JsonSubTypes.Type(value = com.vallalor.loom.doc.fileformat.v2023_2_1.QueryDataConnection.class, name = ".v2023_2_1.QueryDataConnection"),
})
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public abstract class DataConnection<T extends DataConnection<T>> {
    @JsonProperty("id")
    private String id;
    @JsonProperty("name")
    private StringParameter name;
    @JsonProperty("isPackaged")
    private boolean isPackaged;

    protected DataConnection() {
    }

    public String getId() {
        return id;
    }

    @SuppressWarnings("unchecked")
    public T setId(String id) {
        this.id = id;
        // The cast is unchecked: it holds when a subclass names itself as T, as in class C extends
        // DataConnection<C>, and the same rule applies to the other setters.
        return (T) this;
    }

    public StringParameter getName() {
        return name;
    }

    @SuppressWarnings("unchecked")
    public T setName(StringParameter name) {
        this.name = name;
        return (T) this;
    }

    /** True when the connection's file travels inside the packaged flow. */
    public boolean getIsPackaged() {
        return isPackaged;
    }

    @SuppressWarnings("unchecked")
    public T setIsPackaged(boolean isPackaged) {
        this.isPackaged = isPackaged;
        return (T) this;
    }

    /** The connection attributes with their parameters resolved in the given scope. */
    public abstract Map<String, String> getConnectionAttributes(ParameterScope parameterScope);

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        DataConnection<?> other = (DataConnection<?>) obj;
        // Only the three common fields are compared, and fields added by subclasses are not seen
        // here. The getClass test above means connections of different subclasses never match.
        return Objects.equals(id, other.id) && Objects.equals(name, other.name) && isPackaged == other.isPackaged;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal connections hash alike.
        return Objects.hash(id, name, isPackaged);
    }
}
