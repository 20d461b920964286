/*
 * Describes the script file of one script node, keyed by the node id and the outside service type.
 * validate checks only the node id as a path segment, while equality and hash use both values.
 */
package com.vallalor.loom.lang.api.files;

import java.util.Objects;

/** The script file of a script node, run by an outside service of the given type. */
public class ScriptFileUsage extends FileUsage {
    private final String nodeId;
    /**
     * Kept for equality only and never checked by validate, so it may hold characters that are not
     * path safe.
     */
    private final String externalServiceType;

    public ScriptFileUsage(String nodeId, String externalServiceType) {
        this.nodeId = nodeId;
        this.externalServiceType = externalServiceType;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getExternalServiceType() {
        return externalServiceType;
    }

    /**
     * Only the node id is checked, since that is the id a resolver may use as a path segment.
     */
    @Override
    public boolean validate() {
        return isPathSafe(nodeId);
    }

    /**
     * Two usages for the same node but different service types are unequal, so each counts as a
     * separate file use.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof ScriptFileUsage && Objects.equals(nodeId, ((ScriptFileUsage) o).nodeId)
            && Objects.equals(externalServiceType, ((ScriptFileUsage) o).externalServiceType);
    }

    /**
     * Hashes the same two values that equals compares, which keeps hash-based lookups consistent
     * with equality.
     */
    @Override
    public int hashCode() {
        return Objects.hash(nodeId, externalServiceType);
    }
}
