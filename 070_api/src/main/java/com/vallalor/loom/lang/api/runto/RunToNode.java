/*
 * Targets a whole node by its id, and it is also the type Jackson uses when the JSON has no "type"
 * key. Equality and hash rest on the node id alone.
 */
package com.vallalor.loom.lang.api.runto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/** Run to a node and its outputs. */
public class RunToNode extends RunToSpecifier {
    private final String nodeId;

    @JsonCreator
    public RunToNode(@JsonProperty("nodeId") String nodeId) {
        this.nodeId = nodeId;
    }

    @Override
    public String getNodeId() {
        return nodeId;
    }

    @Override
    public boolean equals(Object o) {
        // Requires the exact same class, so a subclass instance is never equal; the base class's
        // run type and overrides are ignored.
        return o != null && o.getClass() == getClass() && Objects.equals(nodeId, ((RunToNode) o).nodeId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(nodeId);
    }

    @Override
    public String toString() {
        // Shows only the node id, for example "RunToNode(n1)".
        return "RunToNode(" + nodeId + ")";
    }
}
