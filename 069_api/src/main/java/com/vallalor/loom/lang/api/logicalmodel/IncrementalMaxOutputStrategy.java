/*
 * An immutable record that is extended through copies. The short constructor sets the control
 * field, output node id and type, input node name and wildcard fields, and each later stage makes
 * a new instance. copy rebuilds with every value kept except the resolved value and the apply
 * flag, and the three public copy methods change one or both of those. Shared references such as
 * the connection attributes map and the wildcard field set pass into each copy unchanged.
 */
package com.vallalor.loom.lang.api.logicalmodel;

import com.google.common.collect.ImmutableSet;
import com.vallalor.loom.lang.api.types.FieldType;

import java.util.Map;

/**
 * Reads the rows whose control field is above the highest value already in the output
 * (resolvedValue). The input compiler names the output node; the backend fills in where that
 * output writes (connection, table); the runtime resolves the output's max value.
 */
public class IncrementalMaxOutputStrategy extends IncrementalConfig {
    private final String controlField;
    private final String outputNodeId;
    private final FieldType outputField;
    private final String inputNodeName;
    private final String outputNodeName;
    private final String outputTableName;
    private final String connectionId;
    private final Map<String, String> connectionAttributes;
    /**
     * Null until copyWithResolvedValue supplies a value; the short constructor never sets it.
     */
    private final String resolvedValue;
    private final ImmutableSet<String> wildcardUnionIncrementalFields;

    public IncrementalMaxOutputStrategy(String controlField, String outputNodeId, FieldType outputField,
                                        String inputNodeName, ImmutableSet<String> wildcardUnionIncrementalFields) {
        // The output node name, table, connection id, attributes and resolved value start null,
        // and the strategy starts inactive.
        this(controlField, outputNodeId, outputField, inputNodeName, null, null, null, null, null, false,
             wildcardUnionIncrementalFields);
    }

    public IncrementalMaxOutputStrategy(String controlField, String outputNodeId, FieldType outputField,
                                        String inputNodeName, String outputNodeName, String outputTableName,
                                        String connectionId, Map<String, String> connectionAttributes,
                                        String resolvedValue, boolean shouldApplyIncremental,
                                        ImmutableSet<String> wildcardUnionIncrementalFields) {
        super(shouldApplyIncremental);
        this.controlField = controlField;
        this.outputNodeId = outputNodeId;
        this.outputField = outputField;
        this.inputNodeName = inputNodeName;
        this.outputNodeName = outputNodeName;
        this.outputTableName = outputTableName;
        this.connectionId = connectionId;
        // Kept by reference, not copied, so every copy shares this map.
        this.connectionAttributes = connectionAttributes;
        this.resolvedValue = resolvedValue;
        this.wildcardUnionIncrementalFields = wildcardUnionIncrementalFields;
    }

    /**
     * Every public copy method goes through here, so all of them keep the same other values.
     */
    private IncrementalMaxOutputStrategy copy(String resolvedValue, boolean shouldApplyIncremental) {
        return new IncrementalMaxOutputStrategy(controlField, outputNodeId, outputField, inputNodeName, outputNodeName,
                outputTableName, connectionId, connectionAttributes, resolvedValue, shouldApplyIncremental,
                wildcardUnionIncrementalFields);
    }

    @Override
    public IncrementalMaxOutputStrategy setShouldApplyIncremental(boolean shouldApplyIncremental) {
        return copy(resolvedValue, shouldApplyIncremental);
    }

    public IncrementalMaxOutputStrategy copyWithResolvedValue(String resolvedValue) {
        // Keeps the current apply flag, so an active strategy stays active with its new value.
        return copy(resolvedValue, getShouldApplyIncremental());
    }

    public IncrementalMaxOutputStrategy copyAndDeactivate() {
        // Keeps the resolved value, so a deactivated copy can still report what was resolved.
        return copy(resolvedValue, false);
    }

    public String getControlField() {
        return controlField;
    }

    public String getOutputNodeId() {
        return outputNodeId;
    }

    public FieldType getOutputField() {
        return outputField;
    }

    public String getInputNodeName() {
        return inputNodeName;
    }

    public String getOutputNodeName() {
        return outputNodeName;
    }

    public String getOutputTableName() {
        return outputTableName;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public Map<String, String> getConnectionAttributes() {
        return connectionAttributes;
    }

    public String getResolvedValue() {
        return resolvedValue;
    }

    public ImmutableSet<String> getWildcardUnionIncrementalFields() {
        return wildcardUnionIncrementalFields;
    }
}
