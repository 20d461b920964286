/*
 * Base of the nodes that read data: it stores the connection id, extra connection attributes,
 * field lists, read-time actions and sampling settings, each mapped to its JSON key. The
 * constructors fix the base type to input. The copy constructor and equals cover every field. The
 * attribute accessors create the map on demand, so upsertConnectionAttribute always has a map to
 * write into. getActions and equals treat a null action array as an empty one.
 */
package com.vallalor.loom.doc.fileformat;

import com.vallalor.loom.doc.fileformat.parameters.EntityWithMutableConnectionAttributes;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.v1.FieldParameter;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A node that reads data through one of the document's connections: the connection attributes
 * it adds (a file name, a table ...), the fields it reads, the clean-up actions applied as the
 * data is read and how the data is sampled.
 *
 * @param <T> the type of the input nodes this node makes (for an input union), else the node's own type
 */
public abstract class InputNode<T> extends Node implements EntityWithMutableConnectionAttributes {

    /** How an input is sampled when the flow runs on a sample. */
    public enum SamplingType {
        /**
         * Stored by constant name under the samplingType key, so renaming a constant breaks
         * documents already written.
         */
        TOP_N_SAMPLING,
        RANDOM_SAMPLING,
        STRATIFIED_SAMPLING
    }

    @JsonProperty("connectionId")
    private String connectionId;
    @JsonProperty("connectionAttributes")
    private Map<String, String> connectionAttributes = new LinkedHashMap<>();
    @JsonProperty("fields")
    private List<FieldParameter> fields;
    @JsonProperty("actions")
    private TransformNode[] actions = new TransformNode[0];
    @JsonProperty("debugModeRowLimit")
    private Long debugModeRowLimit;
    @JsonProperty("randomSampling")
    private Boolean randomSampling;
    @JsonProperty("samplingType")
    private SamplingType samplingType;
    @JsonProperty("groupByFields")
    private List<FieldParameter> groupByFields;
    @JsonProperty("originalDataTypes")
    private Map<String, String> originalDataTypes;
    @JsonProperty("userRenamedFields")
    private Map<String, String> userRenamedFields = new LinkedHashMap<>();
    @JsonProperty("restrictedFields")
    private Map<String, String> restrictedFields;

    protected InputNode() {
        // The base type is fixed to input at construction, and LoomDoc.getInputNodes filters on
        // that value.
        super(NodeBaseType.input);
    }

    /** Copies the fields of another input node. */
    protected InputNode(InputNode<?> other) {
        super(other);
        this.connectionId = other.connectionId;
        // The attribute map and the action array get their own copies, so putting an attribute or
        // replacing an action slot on the copy leaves other unchanged. The TransformNode objects
        // themselves are shared.
        this.connectionAttributes = other.connectionAttributes == null ? null
            : new LinkedHashMap<>(other.connectionAttributes);
        // fields, groupByFields and the three maps below are shared by reference with other, so a
        // change made through one node's getter shows in both nodes.
        this.fields = other.fields;
        this.actions = other.actions == null ? null : other.actions.clone();
        this.debugModeRowLimit = other.debugModeRowLimit;
        this.randomSampling = other.randomSampling;
        this.samplingType = other.samplingType;
        this.groupByFields = other.groupByFields;
        this.originalDataTypes = other.originalDataTypes;
        this.userRenamedFields = other.userRenamedFields;
        this.restrictedFields = other.restrictedFields;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public InputNode<T> setConnectionId(String connectionId) {
        this.connectionId = connectionId;
        return this;
    }

    /**
     * The attributes this node adds to its connection's. The map is the node's own, so changes to
     * it change the node; values hold no parameter references, so the scope is not needed.
     */
    public Map<String, String> getConnectionAttributes(ParameterScope parameterScope) {
        // Creates the map lazily, so callers can put into the result even after
        // setConnectionAttributes(null). Example: set null, then
        // upsertConnectionAttribute("table", "t"), and the attributes become {table=t}.
        if (connectionAttributes == null) {
            connectionAttributes = new LinkedHashMap<>();
        }
        return connectionAttributes;
    }

    public InputNode<T> setConnectionAttributes(Map<String, String> connectionAttributes) {
        // Copies the given map, so later changes to the caller's map do not reach the node. A null
        // argument stays null until the next get.
        this.connectionAttributes = connectionAttributes == null ? null : new LinkedHashMap<>(connectionAttributes);
        return this;
    }

    @Override
    public void upsertConnectionAttribute(String name, String value) {
        // getConnectionAttributes ignores its scope, so EMPTY only fills the signature. An
        // existing name gets the new value and keeps its position.
        getConnectionAttributes(ParameterScope.EMPTY).put(name, value);
    }

    public List<FieldParameter> getFields() {
        return fields;
    }

    public InputNode<T> setFields(List<FieldParameter> fields) {
        this.fields = fields;
        return this;
    }

    /** The actions applied while reading, in order; never null after reading a document. */
    public TransformNode[] getActions() {
        // A null array yields a fresh empty array, so callers can loop without a null check.
        // Otherwise the node's own array is returned, and writing to its slots changes the node.
        return actions == null ? new TransformNode[0] : actions;
    }

    public InputNode<T> setActions(TransformNode[] actions) {
        this.actions = actions;
        return this;
    }

    public Long getDebugModeRowLimit() {
        return debugModeRowLimit;
    }

    public InputNode<T> setDebugModeRowLimit(Long debugModeRowLimit) {
        this.debugModeRowLimit = debugModeRowLimit;
        return this;
    }

    public Boolean getRandomSampling() {
        return randomSampling;
    }

    public InputNode<T> setRandomSampling(Boolean randomSampling) {
        this.randomSampling = randomSampling;
        return this;
    }

    public SamplingType getSamplingType() {
        return samplingType;
    }

    public InputNode<T> setSamplingType(SamplingType samplingType) {
        this.samplingType = samplingType;
        return this;
    }

    public List<FieldParameter> getGroupByFields() {
        return groupByFields;
    }

    public InputNode<T> setGroupByFields(List<FieldParameter> groupByFields) {
        this.groupByFields = groupByFields;
        return this;
    }

    /** The types of the fields as the source first reported them, by field name. */
    public Map<String, String> getOriginalDataTypes() {
        return originalDataTypes;
    }

    public InputNode<T> setOriginalDataTypes(Map<String, String> originalDataTypes) {
        this.originalDataTypes = originalDataTypes;
        return this;
    }

    /** Field renames the user made in this input, old name to new name. */
    public Map<String, String> getUserRenamedFields() {
        return userRenamedFields;
    }

    public InputNode<T> setUserRenamedFields(Map<String, String> userRenamedFields) {
        this.userRenamedFields = userRenamedFields;
        return this;
    }

    /** Source field names the engine cannot use, mapped to the names used instead. */
    public Map<String, String> getRestrictedFields() {
        return restrictedFields;
    }

    public InputNode<T> setRestrictedFields(Map<String, String> restrictedFields) {
        this.restrictedFields = restrictedFields;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        InputNode<?> other = (InputNode<?>) obj;
        // Actions are compared through getActions, so a node with null actions equals one with an
        // empty array. Arrays.equals compares the TransformNodes one by one with their equals.
        return Objects.equals(connectionId, other.connectionId)
            && Objects.equals(connectionAttributes, other.connectionAttributes)
            && Objects.equals(fields, other.fields)
            && Arrays.equals(getActions(), other.getActions())
            && Objects.equals(debugModeRowLimit, other.debugModeRowLimit)
            && Objects.equals(randomSampling, other.randomSampling)
            && samplingType == other.samplingType
            && Objects.equals(groupByFields, other.groupByFields)
            && Objects.equals(originalDataTypes, other.originalDataTypes)
            && Objects.equals(userRenamedFields, other.userRenamedFields)
            && Objects.equals(restrictedFields, other.restrictedFields);
    }

    @Override
    public int hashCode() {
        // Hashes only a subset of the fields that equals compares, which keeps equal nodes hashing
        // alike. Nodes that differ only in, say, their sampling settings will collide.
        return Objects.hash(super.hashCode(), connectionId, connectionAttributes, fields);
    }
}
