/*
 * Describes a step that renames many columns at once, as a map from each old column name to its
 * new name given as a parameter. Only the new names can hold {{id}} references; the keys are plain
 * strings. The map starts as an empty LinkedHashMap, which keeps renames in the order they are
 * put.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.TransformNode;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Renames several columns at once: old name to new name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BulkRenameColumns extends TransformNode {
    @JsonProperty("renames")
    private Map<String, StringParameter> renames = new LinkedHashMap<>();

    public BulkRenameColumns() {
    }

    /** Copies the given BulkRenameColumns. */
    public BulkRenameColumns(BulkRenameColumns other) {
        super(other);
        // The map is shared with the other node, so a rename added to one shows in both.
        this.renames = other.renames;
    }

    public Map<String, StringParameter> getRenames() {
        return renames;
    }

    public BulkRenameColumns setRenames(Map<String, StringParameter> renames) {
        this.renames = renames;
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
        BulkRenameColumns other = (BulkRenameColumns) obj;
        // Map equality ignores entry order.
        return Objects.equals(renames, other.renames);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), renames);
    }
}
