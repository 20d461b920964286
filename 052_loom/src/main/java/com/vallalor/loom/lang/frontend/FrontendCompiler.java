/*
 * Drives the frontend compile over state that a PrecompilerStage holds. precompile builds every
 * level's context and nodes, and each later step finds a node's level through getContext or
 * getChildContext, so precompile must come first. The steps share two values: the failed set,
 * which compileNode fills and both compileNode and refine read, and the visit order, which refine
 * walks in reverse. Results are stored in each node's own level by node id, and later nodes find
 * their inputs' output types there.
 */
package com.vallalor.loom.lang.frontend;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.doc.fileformat.LoomContainer;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.exceptions.frontend.NodeInputMissing;
import com.vallalor.loom.lang.FlowIterator;
import com.vallalor.loom.lang.GlobalContext;
import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.runto.RunToSpecifier;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.vallalor.loom.lang.api.types.TypeNamespace;
import com.vallalor.loom.lang.operations.ContainerCompiler;
import com.vallalor.loom.lang.operations.FrontendCompileContext;
import com.vallalor.loom.lang.operations.NodeCompiler;
import com.vallalor.loom.runtime.Authentication;
import com.elverel.server.status.reporting.TableauErrorCode;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * The frontend compile of a flow document: precompiles its nodes, then compiles each node with its
 * compiler after the nodes it reads from (inner nodes before their container), on the output types
 * of its inputs, and then narrows the types from the last node back until nothing changes. The
 * errors a node's compiler lists are the node's errors; an error it throws (or an input left
 * unconnected) makes the node's errors unrecoverable, and the nodes after it are left uncompiled,
 * with empty outputs.
 */
public class FrontendCompiler {
    private final PrecompilerStage precompilerStage;

    public FrontendCompiler(PrecompilerStage precompilerStage) {
        this.precompilerStage = precompilerStage;
    }

    /**
     * Compiles the document.
     *
     * @return the context of the document's top level, at stage done
     * @throws LoomException when the compile cannot go on (e.g. nodes that read from each other in a loop)
     */
    public FrontendContext compile(LoomContainer loomContainer, ParameterScope parameters, Path docPath,
                                   List<RunToSpecifier> runToSpecifiers, Optional<Authentication> authentication,
                                   FlowEditSession flowEditSession, GlobalContext globalContext) throws LoomException {
        // This must run first, since every getContext and getChildContext call below reads the
        // maps it fills.
        FrontendContext root = precompilerStage.precompile(loomContainer, runToSpecifiers, authentication, globalContext);
        List<PrecompiledNode> allNodes = new ArrayList<>();
        // The walk is depth-first with each container just before its inner nodes, so the ordering
        // gets the inner nodes as well as the top-level ones.
        collect(root.getPreCompiledNodeMap(), allNodes);

        List<PrecompiledNode> order = new ArrayList<>();
        Set<PrecompiledNode> failed = new HashSet<>();
        FlowIterator.iteratePartialOrdering(allNodes, root.getPreCompiledNodeMap(), node -> {
            order.add(node);
            compileNode(node, parameters, docPath, runToSpecifiers, flowEditSession, failed);
        }, null);
        // This runs only once every visited node has results, real or placeholder, because it
        // walks them from the last node back.
        refine(order, failed);

        // Inner levels are marked done even for containers that failed and got placeholder
        // results.
        for (PrecompiledNode node : allNodes) {
            FrontendContext childContext = precompilerStage.getChildContext(node);
            if (childContext != null) {
                childContext.setCompilationStage(FrontendCompilationStage.done);
            }
        }
        root.setCompilationStage(FrontendCompilationStage.done);
        return root;
    }

    private static void collect(Map<String, PrecompiledNode> nodes, List<PrecompiledNode> allNodes) {
        for (PrecompiledNode node : nodes.values()) {
            allNodes.add(node);
            if (node.canContainChildren()) {
                collect(node.getChildren(), allNodes);
            }
        }
    }

    /**
     * Always stores results for the node, real or placeholder, so nodes that read it later still
     * find output types.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void compileNode(PrecompiledNode node, ParameterScope parameters, Path docPath, List<RunToSpecifier> runToSpecifiers,
                             FlowEditSession flowEditSession, Set<PrecompiledNode> failed) throws LoomException {
        FrontendContext context = precompilerStage.getContext(node);
        NodeCompiler compiler = node.getNodeCompiler();
        List<NodePropertyError> errors = new ArrayList<>();

        Map<String, TypeEnvironment> inputs = new LinkedHashMap<>();
        boolean inputFailed = false;
        // Example: input Left reads namespace Default of node A, so it takes A's output types
        // under Default. If A failed, has no results, or lacks Default, Left is left out and the
        // input counts as failed.
        for (Map.Entry<String, PrecompiledNodeAndNamespace> input : node.getInputNodesAndNamespaces().entrySet()) {
            FrontendResults<?> inputResults = precompilerStage.getContext(input.getValue().node)
                .lookupResultsForNodeId(input.getValue().node.getId());
            TypeEnvironment inputTypes = inputResults == null ? null : inputResults.outputTypes.get(input.getValue().namespace);
            // A failed input adds no error to this node. It only makes this node fail too, so one
            // error spreads failure down the flow without being repeated.
            if (failed.contains(input.getValue().node) || inputTypes == null) {
                inputFailed = true;
            } else {
                inputs.put(input.getKey(), inputTypes);
            }
        }
        // With a failed input this namespace is partial, but no compiler is called with it in that
        // case.
        TypeNamespace inputNamespace = new TypeNamespace(parameters, inputs);
        FrontendCompileContext compileContext = new FrontendCompileContext(node.getOriginalNode(), inputNamespace,
            context.getNodePropertiesPerNode(), docPath, runToSpecifiers, errors, flowEditSession);

        // A container with sound inputs skips the input-name check and the placeholder.
        // ContainerCompiler compiles it with the inner level's context, and the errors it lists
        // are recorded as recoverable.
        if (compiler instanceof ContainerCompiler && !inputFailed) {
            context.putResults(node.getId(),
                ((ContainerCompiler) compiler).frontendCompile(compileContext, precompilerStage.getChildContext(node)));
            for (NodePropertyError error : errors) {
                context.addNodeError(node.getNodePath(), error, false);
            }
            return;
        }

        boolean unconnected = false;
        // Every declared input that has no edge gives its own unrecoverable error, not just the
        // first one.
        for (Object inputName : compiler.getInputNames()) {
            if (!node.getInputNodesAndNamespaces().containsKey(inputName)) {
                context.addNodeError(node.getNodePath(), new NodeInputMissing(new TableauErrorCode(-2014417730), (String) inputName), true);
                unconnected = true;
            }
        }
        FrontendResults<?> results = null;
        if (!unconnected && !inputFailed) {
            try {
                results = compiler.frontendCompile(compileContext, flowEditSession);
            } catch (LangUserException e) {
                context.addNodeError(node.getNodePath(), e, true);
            }
        }
        // The placeholder holds one empty type environment per declared output, open if the
        // compiler is open, with null nodeInfo and null change info. Readers of this node still
        // fail, because they check the failed set first.
        if (results == null) {
            failed.add(node);
            Map<String, TypeEnvironment> outputs = new LinkedHashMap<>();
            for (Object outputName : compiler.getOutputNames()) {
                outputs.put((String) outputName, new TypeEnvironment(compiler.isOpen()));
            }
            results = new FrontendResults<>(new TypeNamespace(parameters, outputs), null, inputNamespace, null,
                context.getNodePropertiesPerNode(), compileContext);
        }
        context.putResults(node.getId(), results);
        // Errors that the compiler listed before a throw are still recorded, after the results are
        // stored.
        for (NodePropertyError error : errors) {
            context.addNodeError(node.getNodePath(), error, false);
        }
    }

    /**
     * Narrows the types from the last node back to the first, again while any node narrowed its
     * inputs (at most once per node); the errors of the last pass are the nodes' errors.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void refine(List<PrecompiledNode> order, Set<PrecompiledNode> failed) throws LoomException {
        List<PrecompiledNode> backwards = new ArrayList<>(order);
        Collections.reverse(backwards);
        Map<PrecompiledNode, List<NodePropertyError>> passErrors = new LinkedHashMap<>();
        boolean changed = true;
        // Passes are capped at order.size() + 1. With three nodes at most four passes run, even if
        // a node keeps reporting changes.
        for (int pass = 0; changed && pass <= order.size(); pass++) {
            changed = false;
            // Only the last pass's errors are kept, because earlier passes ran on types that a
            // later pass may have narrowed.
            passErrors.clear();
            for (PrecompiledNode node : backwards) {
                // Failed nodes hold placeholder results and containers are left out of this loop,
                // so neither gets refine errors.
                if (failed.contains(node) || node.getNodeCompiler() instanceof ContainerCompiler) {
                    continue;
                }
                List<NodePropertyError> errors = new ArrayList<>();
                FrontendResults results = precompilerStage.getContext(node).lookupResultsForNodeId(node.getId());
                // The stored results object is passed in and never replaced here, so any narrowing
                // happens through it. One change anywhere triggers another full pass.
                changed |= ((NodeCompiler) node.getNodeCompiler()).refineTypes(results, errors);
                passErrors.put(node, errors);
            }
        }
        passErrors.forEach((node, errors) -> {
            for (NodePropertyError error : errors) {
                precompilerStage.getContext(node).addNodeError(node.getNodePath(), error, false);
            }
        });
    }
}
