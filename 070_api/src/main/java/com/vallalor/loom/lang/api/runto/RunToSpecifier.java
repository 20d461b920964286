/*
 * Base of every run target. Jackson picks the subclass from the "type" key and falls back to
 * RunToNode when that key is missing. Besides the node id each subclass supplies, every target
 * carries an optional run type and optional parameter overrides, set through chained setters that
 * return this.
 */
package com.vallalor.loom.lang.api.runto;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.Map;

/**
 * What a run goes to: a node (usually an output), a step inside an input or a node inside a
 * container.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type", defaultImpl = RunToNode.class)
@JsonSubTypes({
    // The JSON names "node", "inputNode" and "superNode" select the three subclasses.
    @JsonSubTypes.Type(value = RunToNode.class, name = "node"),
    @JsonSubTypes.Type(value = RunToInputNode.class, name = "inputNode"),
    @JsonSubTypes.Type(value = RunToSuperNode.class, name = "superNode")
})
public abstract class RunToSpecifier {
    // Starts as null; isIncremental treats null the same as DEFAULT or FULL.
    private RunType runType;
    // Stored as given and not copied.
    private Map<String, String> parameterOverrides;

    /** The id (or '/'-separated path) of the node run to. */
    public abstract String getNodeId();

    /** How the outputs run to are refreshed; null for as their settings say. */
    public RunType getRunType() {
        return runType;
    }

    // Returns this so that setRunType and setParameterOverrides can be chained on a new target.
    public RunToSpecifier setRunType(RunType runType) {
        this.runType = runType;
        return this;
    }

    /** Values of the flow's parameters for this run, by parameter id; null for none. */
    public Map<String, String> getParameterOverrides() {
        return parameterOverrides;
    }

    public RunToSpecifier setParameterOverrides(Map<String, String> parameterOverrides) {
        this.parameterOverrides = parameterOverrides;
        return this;
    }

    /** True when the outputs run to are refreshed incrementally. */
    public boolean isIncremental() {
        // True only for INCREMENTAL; null, DEFAULT and FULL all give false.
        return runType == RunType.INCREMENTAL;
    }
}
