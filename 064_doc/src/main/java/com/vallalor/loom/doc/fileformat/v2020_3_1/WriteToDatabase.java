/*
 * Models an output step that writes to a database table through its connection, with SQL commands
 * run before and after. Attributes are stored as StringParameters and handled in two forms:
 * setAttributes wraps plain strings, and getAttributes resolves them against a ParameterScope.
 * Passing getAttributes output back to setAttributes therefore stores resolved text in place of
 * the parameters.
 */
package com.vallalor.loom.doc.fileformat.v2020_3_1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.ConnectionEnabledOutputNode;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Writes its input to a table of a database connection, with SQL run before and after.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class WriteToDatabase extends ConnectionEnabledOutputNode {
    /**
     * Insertion-ordered, so attributes resolve and serialize in the order they were added.
     */
    @JsonProperty("attributes")
    private Map<String, StringParameter> attributes = new LinkedHashMap<>();
    @JsonProperty("preOutputCommands")
    private StringParameter[] preOutputCommands;
    @JsonProperty("postOutputCommands")
    private StringParameter[] postOutputCommands;

    public WriteToDatabase() {
    }

    /** Copies the given WriteToDatabase. */
    public WriteToDatabase(WriteToDatabase other) {
        // Shares the attribute map and both command arrays with the source, so edits to them
        // through either node show in both.
        super(other);
        this.attributes = other.attributes;
        this.preOutputCommands = other.preOutputCommands;
        this.postOutputCommands = other.postOutputCommands;
    }

    public StringParameter[] getPreOutputCommands() {
        return preOutputCommands;
    }

    public WriteToDatabase setPreOutputCommands(StringParameter[] preOutputCommands) {
        this.preOutputCommands = preOutputCommands;
        return this;
    }

    public StringParameter[] getPostOutputCommands() {
        return postOutputCommands;
    }

    public WriteToDatabase setPostOutputCommands(StringParameter[] postOutputCommands) {
        this.postOutputCommands = postOutputCommands;
        return this;
    }

    /** The attributes (table name, schema ...) this node adds to its connection's, parameters resolved. */
    public Map<String, String> getAttributes(ParameterScope parameterScope) {
        // A new map on each call, so edits to it don't reach this node. Entries keep their order,
        // a null value stays null instead of being resolved, and a null field gives an empty
        // result.
        Map<String, String> resolved = new LinkedHashMap<>();
        if (attributes != null) {
            attributes.forEach((key, value) -> resolved.put(key, value == null ? null : value.getValue(parameterScope)));
        }
        return resolved;
    }

    /** Replaces the attributes; parameter references in the values are kept as written. */
    public WriteToDatabase setAttributes(Map<String, String> attributes) {
        Map<String, StringParameter> raw = new LinkedHashMap<>();
        if (attributes != null) {
            // Every value is wrapped, null included, and the old map is replaced, not merged.
            attributes.forEach((key, value) -> raw.put(key, new StringParameter(value)));
        }
        this.attributes = raw;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass() || !super.equals(obj)) {
            return false;
        }
        WriteToDatabase other = (WriteToDatabase) obj;
        // Arrays.equals compares the command arrays element by element; Objects.equals would only
        // match the same array instance.
        return Objects.equals(attributes, other.attributes) && Arrays.equals(preOutputCommands, other.preOutputCommands) && Arrays.equals(postOutputCommands, other.postOutputCommands);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode mirrors the element-wise equals, so equal nodes holding distinct but
        // equal arrays hash alike.
        return Objects.hash(super.hashCode(), attributes, Arrays.hashCode(preOutputCommands), Arrays.hashCode(postOutputCommands));
    }
}
