/*
 * A node graph as stored in JSON: a parameter scope, the initial node ids, the nodes by id, two
 * connection maps, node properties and extension settings. A new container starts with empty
 * parameters, initial nodes, nodes and connections, while the other maps stay null until set.
 * getFlattenedNodeMap walks nested Container nodes depth first to build one map from id to node.
 * equals covers every field, and hashCode a subset of them.
 */
package com.vallalor.loom.doc.fileformat;

import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.v1.Container;
import com.vallalor.loom.doc.fileformat.v2023_2_1.QueryDataConnection;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A graph of nodes: the nodes by id and the ids of the nodes the graph starts from, with the
 * connections, parameters and node properties the nodes use. A flow document is one; a Container
 * node holds another.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LoomContainer {
    @JsonProperty("parameters")
    private ParameterScope parameters = new ParameterScope();
    @JsonProperty("initialNodes")
    private List<String> initialNodes = new ArrayList<>();
    /**
     * Nodes are kept in insertion order, and getFlattenedNodeMap follows that order.
     */
    @JsonProperty("nodes")
    private Map<String, Node> nodes = new LinkedHashMap<>();
    @JsonProperty("connections")
    @SuppressWarnings("rawtypes")
    private Map<String, DataConnection> connections = new LinkedHashMap<>();
    /**
     * Starts null, unlike connections, so under NON_NULL an absent key stays absent when the
     * container is written again.
     */
    @JsonProperty("dataConnections")
    private Map<String, QueryDataConnection> dataConnections;
    @JsonProperty("nodeProperties")
    private Map<String, Map<String, NodeProperty>> nodeProperties;
    @JsonProperty("extensibility")
    private Map<String, Object> extensibility;

    public LoomContainer() {
    }

    public ParameterScope getParameters() {
        return parameters;
    }

    public void setParameters(ParameterScope parameters) {
        this.parameters = parameters;
    }

    public List<String> getInitialNodes() {
        return initialNodes;
    }

    public void setInitialNodes(List<String> initialNodes) {
        this.initialNodes = initialNodes;
    }

    public Map<String, Node> getNodes() {
        return nodes;
    }

    public void setNodes(Map<String, Node> nodes) {
        this.nodes = nodes;
    }

    @SuppressWarnings("rawtypes")
    public Map<String, DataConnection> getConnections() {
        return connections;
    }

    @SuppressWarnings("rawtypes")
    public void setConnections(Map<String, DataConnection> connections) {
        this.connections = connections;
    }

    public Map<String, QueryDataConnection> getDataConnections() {
        return dataConnections;
    }

    public void setDataConnections(Map<String, QueryDataConnection> dataConnections) {
        this.dataConnections = dataConnections;
    }

    /** Properties attached to nodes: node id to property key to property. */
    public Map<String, Map<String, NodeProperty>> getNodeProperties() {
        return nodeProperties;
    }

    public void setNodeProperties(Map<String, Map<String, NodeProperty>> nodeProperties) {
        this.nodeProperties = nodeProperties;
    }

    /** Settings of the extension services (script servers) the flow's extensibility nodes call. */
    public Map<String, Object> getExtensibility() {
        return extensibility;
    }

    public void setExtensibility(Map<String, Object> extensibility) {
        this.extensibility = extensibility;
    }

    /** The nodes of this graph and, recursively, of the containers in it, by node id. */
    @JsonIgnore
    public Map<String, Node> getFlattenedNodeMap() {
        // A new map is built on each call, so changing the result does not touch the graph, though
        // the Node objects in it are the graph's own.
        Map<String, Node> flattened = new LinkedHashMap<>();
        addFlattened(nodes, flattened);
        return flattened;
    }

    private static void addFlattened(Map<String, Node> nodes, Map<String, Node> flattened) {
        // A null node map adds nothing.
        if (nodes == null) {
            return;
        }
        for (Map.Entry<String, Node> entry : nodes.entrySet()) {
            // A container is put before its inner nodes, so an outer node c holding a and b gives
            // the order c, a, b. An inner id equal to an earlier one replaces that entry's node
            // but keeps the earlier position.
            flattened.put(entry.getKey(), entry.getValue());
            if (entry.getValue() instanceof Container) {
                LoomContainer inner = ((Container) entry.getValue()).getLoomContainer();
                // A Container without its own graph contributes only itself.
                if (inner != null) {
                    addFlattened(inner.getNodes(), flattened);
                }
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        LoomContainer other = (LoomContainer) obj;
        // Every stored field takes part, and the getClass test keeps a LoomDoc from ever equaling
        // a plain container.
        return Objects.equals(parameters, other.parameters) && Objects.equals(initialNodes, other.initialNodes)
            && Objects.equals(nodes, other.nodes) && Objects.equals(connections, other.connections)
            && Objects.equals(dataConnections, other.dataConnections)
            && Objects.equals(nodeProperties, other.nodeProperties)
            && Objects.equals(extensibility, other.extensibility);
    }

    @Override
    public int hashCode() {
        // Only three fields are hashed, all of which equals also compares, so equal containers
        // hash alike.
        return Objects.hash(initialNodes, nodes, connections);
    }
}
