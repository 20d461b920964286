package com.elverel.loom.content.flow;

/**
 * The field-level model of a flow (its inputs' and outputs' fields and their lineage) that the
 * flow orchestrator compiles and stores in the flow registry as JSON. Holds only what its callers
 * in the build use so far: it is made and handed to the registry.
 */
public class FlowModel {
}
