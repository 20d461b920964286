/*
 * Targets one step inside an input node, naming both the input's node id and the step's id.
 * Jackson builds it from the "nodeId" and "runToNodeId" keys.
 */
package com.vallalor.loom.lang.api.runto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/** Run an input node up to one of its own steps (the step with id runToNodeId). */
public class RunToInputNode extends RunToSpecifier {
    private final String nodeId;
    /**
     * The id of the step inside the input; getNodeId still returns the input's own id.
     */
    private final String runToNodeId;

    @JsonCreator
    public RunToInputNode(@JsonProperty("nodeId") String nodeId, @JsonProperty("runToNodeId") String runToNodeId) {
        this.nodeId = nodeId;
        this.runToNodeId = runToNodeId;
    }

    @Override
    public String getNodeId() {
        return nodeId;
    }

    public String getRunToNodeId() {
        return runToNodeId;
    }

    /**
     * Compares only the two ids, so the run type and parameter overrides of the base class do not
     * affect equality; unlike RunToNode, a subclass instance can compare equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof RunToInputNode && Objects.equals(nodeId, ((RunToInputNode) o).nodeId)
            && Objects.equals(runToNodeId, ((RunToInputNode) o).runToNodeId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(nodeId, runToNodeId);
    }
}
