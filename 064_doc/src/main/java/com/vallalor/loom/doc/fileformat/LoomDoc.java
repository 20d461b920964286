/*
 * Adds the file-level data of a flow to the node graph: the format version, the document id, the
 * order of connection ids and the engine settings. Its query methods all go through
 * getFlattenedNodeMap, so nodes inside Container nodes count the same as top-level ones, and each
 * call walks the graph again. equals and hashCode extend the container's versions with the fields
 * added here.
 */
package com.vallalor.loom.doc.fileformat;

import com.vallalor.loom.doc.fileformat.v1.PublishExtract;
import com.vallalor.loom.doc.fileformat.v2019_3_1.LoadSqlProxy;
import com.vallalor.loom.doc.fileformat.v2019_3_1.PublishDataRole;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * A flow: the graph of its nodes with their connections, parameters and node properties, in
 * file format version majorVersion.minorVersion (the "flow" entry of a flow file).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LoomDoc extends LoomContainer {
    /** The flow file format version a new document is written in. */
    public static final int CURRENT_MAJOR_VERSION = 1;
    /**
     * Together with CURRENT_MAJOR_VERSION these are the field defaults below, so new LoomDoc() is
     * version 1.10.
     */
    public static final int CURRENT_MINOR_VERSION = 10;

    @JsonProperty("majorVersion")
    private int majorVersion = CURRENT_MAJOR_VERSION;
    @JsonProperty("minorVersion")
    private int minorVersion = CURRENT_MINOR_VERSION;
    @JsonProperty("documentId")
    private String documentId;
    @JsonProperty("connectionIds")
    private List<String> connectionIds = new ArrayList<>();
    @JsonProperty("dataConnectionIds")
    private List<String> dataConnectionIds = new ArrayList<>();
    @JsonProperty("performanceSettings")
    private Map<String, Boolean> performanceSettings;

    public LoomDoc() {
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public void setMajorVersion(int majorVersion) {
        this.majorVersion = majorVersion;
    }

    public int getMinorVersion() {
        return minorVersion;
    }

    public void setMinorVersion(int minorVersion) {
        this.minorVersion = minorVersion;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    /** The ids of the connections in the order the user added them. */
    public List<String> getConnectionIds() {
        return connectionIds;
    }

    public void setConnectionIds(List<String> connectionIds) {
        this.connectionIds = connectionIds;
    }

    /** The ids of the data connections in the order the user added them. */
    public List<String> getDataConnectionIds() {
        return dataConnectionIds;
    }

    public void setDataConnectionIds(List<String> dataConnectionIds) {
        this.dataConnectionIds = dataConnectionIds;
    }

    /** Engine settings the flow turns on or off, by setting name. */
    public Map<String, Boolean> getPerformanceSettings() {
        return performanceSettings;
    }

    public void setPerformanceSettings(Map<String, Boolean> performanceSettings) {
        this.performanceSettings = performanceSettings;
    }

    /** Every node of the flow, inside containers too, by node id. */
    @JsonIgnore
    public Map<String, Node> getAllNodes() {
        // Builds a new flattened map on every call, so a caller that queries repeatedly can keep
        // the result instead.
        return getFlattenedNodeMap();
    }

    /** The input nodes of the flow, inside containers too. */
    @JsonIgnore
    public List<Node> getInputNodes() {
        return nodesOfBaseType(NodeBaseType.input);
    }

    /** The output nodes of the flow, inside containers too. */
    @JsonIgnore
    public List<Node> getOutputNodes() {
        return nodesOfBaseType(NodeBaseType.output);
    }

    private List<Node> nodesOfBaseType(NodeBaseType baseType) {
        // Compares with ==, so a node whose base type is null appears in neither the input list
        // nor the output list. The list order follows the flattened map.
        return getAllNodes().values().stream().filter(node -> node.getBaseType() == baseType)
            .collect(Collectors.toList());
    }

    /**
     * True when the flow reads from or writes to the server: a published data source input, or a
     * published extract or data role output.
     */
    public boolean needsServerConnection() {
        // anyMatch stops at the first matching node, and instanceof also accepts subclasses of the
        // three classes. An empty flow, or one with none of these nodes, returns false.
        return getAllNodes().values().stream().anyMatch(node -> node instanceof LoadSqlProxy
            || node instanceof PublishExtract || node instanceof PublishDataRole);
    }

    @Override
    public boolean equals(Object obj) {
        // super.equals has already checked that obj has the same class, which makes the cast below
        // hold.
        if (!super.equals(obj)) {
            return false;
        }
        LoomDoc other = (LoomDoc) obj;
        return majorVersion == other.majorVersion && minorVersion == other.minorVersion
            && Objects.equals(documentId, other.documentId) && Objects.equals(connectionIds, other.connectionIds)
            && Objects.equals(dataConnectionIds, other.dataConnectionIds)
            && Objects.equals(performanceSettings, other.performanceSettings);
    }

    @Override
    public int hashCode() {
        // Combines the container's hash with the id and the two version numbers, all of which
        // equals also compares.
        return Objects.hash(super.hashCode(), documentId, majorVersion, minorVersion);
    }
}
