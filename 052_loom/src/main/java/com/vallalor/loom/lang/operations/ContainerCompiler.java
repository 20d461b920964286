/*
 * Compiles a container node whose inner nodes are compiled first, in a child context. The
 * two-argument frontendCompile then gathers each inner node's output type environments. It maps
 * them to the container's output namespaces through namespacesToOutput. The single-argument
 * override always throws, so callers must use the child-context form. Type refinement does
 * nothing, and the back end passes the logical model namespace through unchanged.
 */
package com.vallalor.loom.lang.operations;

import com.google.common.collect.ImmutableList;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.doc.fileformat.v1.Container;
import com.vallalor.loom.doc.fileformat.v2020_3_3.Group;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModelNamespace;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.vallalor.loom.lang.api.types.TypeNamespace;
import com.vallalor.loom.lang.frontend.ContainerFrontendResults;
import com.vallalor.loom.lang.frontend.FrontendContext;
import com.vallalor.loom.lang.frontend.FrontendResults;
import com.vallalor.loom.lang.operationHelpers.AbstractNodeCompiler;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Compiles a container (a group of steps): the nodes inside are compiled as nodes of their own (in
 * the container's child context); each output namespace of a group is the output of the inner
 * endpoint it names. The node information is that map of output namespaces to inner endpoints.
 */
public class ContainerCompiler extends AbstractNodeCompiler<Map<String, OutputEndpoint>> {
    /**
     * Keyed by output namespace. A container that is not a Group has no entries, so it declares no
     * outputs.
     */
    private final Map<String, OutputEndpoint> namespacesToOutput;

    public ContainerCompiler(Container container) {
        // Only a Group names output namespaces; any other container gets an empty map.
        this(container instanceof Group ? ((Group) container).getNamespacesToOutput() : Map.of());
    }

    private ContainerCompiler(Map<String, OutputEndpoint> namespacesToOutput) {
        // The namespace keys are passed up as an immutable list in the map's order.
        super(true, ImmutableList.of(), ImmutableList.copyOf(namespacesToOutput.keySet()));
        // Copied into a LinkedHashMap, so the compiler keeps the same order and later changes to
        // the Group's map do not reach it.
        this.namespacesToOutput = new LinkedHashMap<>(namespacesToOutput);
    }

    @Override
    public boolean canContainChildren() {
        return true;
    }

    /** A container's results need its inner nodes': see {@link #frontendCompile(FrontendCompileContext, FrontendContext)}. */
    @Override
    public FrontendResults<Map<String, OutputEndpoint>> frontendCompile(FrontendCompileContext frontendCompileContext,
                                                                        FlowEditSession flowEditSession) {
        // Throws for every container, because this signature cannot supply the inner nodes'
        // results the container needs.
        throw new IllegalStateException("The container " + frontendCompileContext.getNode().getId()
            + " is compiled with the context of its inner nodes");
    }

    /**
     * The container's results once its inner nodes are compiled in childContext: each output
     * namespace gets the type environment of the inner endpoint it names.
     */
    public ContainerFrontendResults<Map<String, OutputEndpoint>> frontendCompile(FrontendCompileContext frontendCompileContext,
                                                                                 FrontendContext childContext) {
        // Inner nodes without output types are left out of the map handed on.
        Map<String, Map<String, TypeEnvironment>> innerOutputs = new HashMap<>();
        childContext.getFrontendResultsMap().forEach((nodeId, results) -> {
            if (results.outputTypes != null) {
                innerOutputs.put(nodeId, results.outputTypes.typeEnvironments);
            }
        });
        Map<String, TypeEnvironment> outputs = ContainerCompilerUtilities.innerNsToOuterOutputNs(namespacesToOutput, innerOutputs);
        TypeNamespace inputNamespace = frontendCompileContext.getInputNamespace();
        // A container with no input namespace gets a null parameter scope in its output namespace.
        TypeNamespace outputNamespace = new TypeNamespace(inputNamespace == null ? null : inputNamespace.parameterScope, outputs);
        return new ContainerFrontendResults<>(outputNamespace, namespacesToOutput, inputNamespace, null,
            frontendCompileContext.getNodeProperties(), frontendCompileContext, childContext);
    }

    @Override
    public boolean refineTypes(FrontendResults<Map<String, OutputEndpoint>> frontendResults, List<NodePropertyError> errors) {
        // Returns false and adds no errors, because the container has no types of its own to
        // refine.
        return false;
    }

    /** A container computes nothing itself: the models of its outputs are those of the inner endpoints they name. */
    @Override
    public LogicalModelNamespace backendCompile(LogicalModelNamespace logicalModelNamespace,
                                                FrontendResults<Map<String, OutputEndpoint>> frontendResults,
                                                FlowEditSession flowEditSession) {
        // Returned unchanged; the container adds no entity of its own.
        return logicalModelNamespace;
    }
}
