/*
 * Holds one directed edge out of a node as three immutable strings that Jackson reads and writes.
 * Null fields are left out of the written JSON.
 */
package com.vallalor.loom.doc.fileformat;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * A link from a node to the node that takes its output, with the namespaces of the two ends
 * (a join's "Left"/"Right" input, for example).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NodeEdge {
    @JsonProperty("namespace")
    public final String namespace;
    @JsonProperty("nextNodeId")
    public final String nextNodeId;
    @JsonProperty("nextNamespace")
    public final String nextNamespace;

    /**
     * Builds an edge between default ends: both namespaces become "Default", so new NodeEdge("n2")
     * equals new NodeEdge("Default", "n2", "Default").
     */
    public NodeEdge(String nextNodeId) {
        this("Default", nextNodeId, "Default");
    }

    @JsonCreator
    public NodeEdge(@JsonProperty("namespace") String namespace, @JsonProperty("nextNodeId") String nextNodeId,
                    @JsonProperty("nextNamespace") String nextNamespace) {
        this.namespace = namespace;
        this.nextNodeId = nextNodeId;
        this.nextNamespace = nextNamespace;
    }

    /**
     * Compares all three fields, with null matching null; hashCode hashes the same three, so equal
     * edges hash alike and can serve as set or map keys.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof NodeEdge)) {
            return false;
        }
        NodeEdge other = (NodeEdge) obj;
        return Objects.equals(namespace, other.namespace) && Objects.equals(nextNodeId, other.nextNodeId)
            && Objects.equals(nextNamespace, other.nextNamespace);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespace, nextNodeId, nextNamespace);
    }
}
