/*
 * Describes a step that replaces, in one column, the text given by find with the text given by
 * replace. All three values are text parameters, so each may hold {{id}} references, resolved only
 * when read with a scope. Unknown keys are ignored on read, null fields are omitted on write, and
 * setters return this for chaining.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.TransformNode;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;

import java.util.Objects;

/**
 * Replaces a text found in a column's values.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FindAndReplaceValues extends TransformNode {
    @JsonProperty("columnName")
    private StringParameter columnName;
    @JsonProperty("find")
    private StringParameter find;
    @JsonProperty("replace")
    private StringParameter replace;

    public FindAndReplaceValues() {
    }

    /** Copies the given FindAndReplaceValues. */
    public FindAndReplaceValues(FindAndReplaceValues other) {
        // Shares the three parameter objects with the other node rather than duplicating them.
        super(other);
        this.columnName = other.columnName;
        this.find = other.find;
        this.replace = other.replace;
    }

    public StringParameter getColumnName() {
        return columnName;
    }

    public FindAndReplaceValues setColumnName(StringParameter columnName) {
        this.columnName = columnName;
        return this;
    }

    public StringParameter getFind() {
        return find;
    }

    public FindAndReplaceValues setFind(StringParameter find) {
        this.find = find;
        return this;
    }

    public StringParameter getReplace() {
        return replace;
    }

    public FindAndReplaceValues setReplace(StringParameter replace) {
        this.replace = replace;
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
        FindAndReplaceValues other = (FindAndReplaceValues) obj;
        // find and replace are compared separately, so swapping them yields an unequal node.
        return Objects.equals(columnName, other.columnName) && Objects.equals(find, other.find) && Objects.equals(replace, other.replace);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), columnName, find, replace);
    }
}
