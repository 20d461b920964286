/*
 * Records the compile results for one node, set once through the constructor. The multimaps key
 * lists of fields by output namespace. The Guava-typed members cannot change, but
 * fieldDependencies and impliedAttributes are kept as given, so their owner's later changes show
 * through. No member is checked, so any of them may be null.
 */
package com.vallalor.loom.lang.api;

import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableMap;

import java.util.Map;
import java.util.Set;

/**
 * What the compiler found out about a node: where its inputs come from, its output fields per
 * namespace, the fields unchanged since the previous run, its expression and the fields that
 * expression reads.
 */
public class NodeMetadata {
    public final ImmutableMap<String, EndpointMetadata> inputs;
    public final ImmutableListMultimap<String, IntermediateField> outputFields;
    public final ImmutableListMultimap<String, IntermediateField> unchangedFields;
    public final FlowNodeProperties nodeProperties;
    public final String hash;
    public final String expression;
    public final Set<String> fieldDependencies;
    public final ImmutableListMultimap<String, IntermediateField> selectionDependentOutputFields;
    public final Map<String, String> impliedAttributes;

    /**
     * Stores every argument as it is, without checking or copying.
     */
    public NodeMetadata(ImmutableMap<String, EndpointMetadata> inputs,
                        ImmutableListMultimap<String, IntermediateField> outputFields,
                        ImmutableListMultimap<String, IntermediateField> unchangedFields,
                        FlowNodeProperties nodeProperties, String hash, String expression,
                        Set<String> fieldDependencies,
                        ImmutableListMultimap<String, IntermediateField> selectionDependentOutputFields,
                        Map<String, String> impliedAttributes) {
        this.inputs = inputs;
        this.outputFields = outputFields;
        this.unchangedFields = unchangedFields;
        this.nodeProperties = nodeProperties;
        this.hash = hash;
        this.expression = expression;
        this.fieldDependencies = fieldDependencies;
        this.selectionDependentOutputFields = selectionDependentOutputFields;
        this.impliedAttributes = impliedAttributes;
    }
}
