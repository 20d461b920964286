/*
 * Node property holding a list of ForeignKeyPerNodeInfo entries, each naming a referenced table,
 * kept in the order given. Nothing stops two entries from naming the same table. There is no add
 * helper, so callers add through the list returned by the getter or replace it with the setter.
 */
package com.vallalor.loom.doc.fileformat.v2019_1_3;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.NodeProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The foreign keys of an input, by the table they refer to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ForeignKeyPerNode extends NodeProperty {
    @JsonProperty("foreignKeyPerNodeInfo")
    private List<ForeignKeyPerNodeInfo> foreignKeyPerNodeInfo = new ArrayList<>();

    public ForeignKeyPerNode() {
    }

    public List<ForeignKeyPerNodeInfo> getForeignKeyPerNodeInfo() {
        return foreignKeyPerNodeInfo;
    }

    public ForeignKeyPerNode setForeignKeyPerNodeInfo(List<ForeignKeyPerNodeInfo> foreignKeyPerNodeInfo) {
        this.foreignKeyPerNodeInfo = foreignKeyPerNodeInfo;
        return this;
    }

    @Override
    public NodeProperty merge(NodeProperty other) {
        // Merging leaves this property as it is and ignores the argument.
        return this;
    }

    @Override
    @JsonIgnore
    public boolean isEmpty() {
        // True for a null list as well as an empty one, so a property set to null counts as empty
        // instead of failing.
        return foreignKeyPerNodeInfo == null || foreignKeyPerNodeInfo.isEmpty();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        ForeignKeyPerNode other = (ForeignKeyPerNode) obj;
        return Objects.equals(foreignKeyPerNodeInfo, other.foreignKeyPerNodeInfo);
    }

    @Override
    public int hashCode() {
        return Objects.hash(foreignKeyPerNodeInfo);
    }
}
