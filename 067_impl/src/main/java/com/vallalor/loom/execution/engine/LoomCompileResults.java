/*
 * Bundle returned by LoomEngine.compileFlow. Its public final fields are set once in the
 * constructor and read directly, with no getters and no copying of the references passed in.
 */
package com.vallalor.loom.execution.engine;

import com.google.common.collect.ListMultimap;
import com.vallalor.loom.common.timingStructure.FlowOperationTimings;
import com.vallalor.loom.lang.api.FlowMetadata;
import com.vallalor.loom.lang.api.NodePath;
import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.vallalor.loom.lang.backend.NodesToRun;

/**
 * What compiling a flow without running it gives: the flow's metadata, the result of the endpoint
 * it runs to, the timings (if measured), the errors per node and the nodes a run would run.
 */
public class LoomCompileResults {
    public final FlowMetadata flowMetadata;
    public final LoomCompileEndpointResult loomCompileResult;
    public final FlowOperationTimings timings;
    /**
     * A node may map to several errors, kept in the order they were put; by Guava's ListMultimap
     * contract a node without errors gives an empty list from get.
     */
    public final ListMultimap<NodePath, LangUserException> nodeErrors;
    /**
     * The nodes a run of the same context would execute, as found by the compile.
     */
    public final NodesToRun nodesToRun;

    public LoomCompileResults(FlowMetadata flowMetadata,
                              LoomCompileEndpointResult loomCompileResult,
                              FlowOperationTimings timings,
                              ListMultimap<NodePath, LangUserException> nodeErrors,
                              NodesToRun nodesToRun) {
        this.flowMetadata = flowMetadata;
        this.loomCompileResult = loomCompileResult;
        this.timings = timings;
        this.nodeErrors = nodeErrors;
        this.nodesToRun = nodesToRun;
    }
}
