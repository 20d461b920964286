/*
 * Targets a node inside a container by its '/'-separated path. That same path is returned as the
 * node id, and it alone decides equality and hash.
 */
package com.vallalor.loom.lang.api.runto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/** Run to a node inside a container, named by its '/'-separated path. */
public class RunToSuperNode extends RunToSpecifier {
    private final String runToNodePath;

    @JsonCreator
    public RunToSuperNode(@JsonProperty("runToNodePath") String runToNodePath) {
        this.runToNodePath = runToNodePath;
    }

    public String getRunToNodePath() {
        return runToNodePath;
    }

    @Override
    public String getNodeId() {
        // Returns the full path, so a caller of getNodeId gets "a/b" rather than just "b".
        return runToNodePath;
    }

    @Override
    public boolean equals(Object o) {
        // Uses instanceof, and ignores the run type and parameter overrides.
        return o instanceof RunToSuperNode && Objects.equals(runToNodePath, ((RunToSuperNode) o).runToNodePath);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(runToNodePath);
    }
}
