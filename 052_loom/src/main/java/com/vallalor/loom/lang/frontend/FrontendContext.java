/*
 * Holds the frontend compile's state for one level. PrecompilerStage fills in the nodes,
 * FrontendCompiler adds results, errors and the stage, and both are read afterwards. A child level
 * is reached only when a node's stored results are ContainerFrontendResults, so before any results
 * are stored the error queries see just this level. The error getters build fresh copies on each
 * call, while getErrors and the map getters hand out the live collections.
 */
package com.vallalor.loom.lang.frontend;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ListMultimap;
import com.vallalor.loom.lang.GlobalContext;
import com.vallalor.loom.lang.api.FlowNodeProperties;
import com.vallalor.loom.lang.api.NodePath;
import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.runtime.ConnectionMetadataProvider;
import com.vallalor.loom.utils.NodeFinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The state of the frontend compile of one level of a flow (the document, or the inside of a
 * container): its precompiled nodes and their results by node id, the errors of the whole document
 * and of each node (by path), and the nodes whose errors stop anything after them from running.
 * The inner levels are reached through the containers' {@link ContainerFrontendResults}.
 */
public class FrontendContext {
    /**
     * One set is shared by every level of a document, and PrecompilerStage fills it only after all
     * levels are built.
     */
    private final Set<NodePath> nodesToRunTo;
    private final List<String> endNodes;
    /**
     * This is used here only for its connection metadata provider.
     */
    private final GlobalContext globalContext;
    private final FlowNodeProperties nodePropertiesPerNode;
    /**
     * Both maps are keyed by node id in insertion order, so each id appears once per level, and a
     * second put with the same id replaces the first.
     */
    private final Map<String, PrecompiledNode> preCompiledNodeMap = new LinkedHashMap<>();
    private final Map<String, FrontendResults<?>> frontendResultsMap = new LinkedHashMap<>();
    /**
     * This is kept apart from the child contexts found through results, and none of the error
     * queries look here.
     */
    private final Map<String, FrontendContext> selectionDependentChildContexts = new HashMap<>();
    private final List<LangUserException> errors = new ArrayList<>();
    /**
     * A path can hold several errors, kept in the order they were added.
     */
    private final ListMultimap<NodePath, LangUserException> nodeErrors = ArrayListMultimap.create();
    /**
     * This holds only this level's paths; getNodesWithUnrecoverableErrors adds those of the inner
     * levels.
     */
    private final Set<NodePath> nodesWithUnrecoverableErrors = new HashSet<>();
    private FrontendCompilationStage compilationStage = FrontendCompilationStage.precompiled;

    public FrontendContext(Set<NodePath> nodesToRunTo, List<String> endNodes, GlobalContext globalContext,
                           FlowNodeProperties nodePropertiesPerNode) {
        this.nodesToRunTo = nodesToRunTo;
        this.endNodes = endNodes;
        this.globalContext = globalContext;
        this.nodePropertiesPerNode = nodePropertiesPerNode;
    }

    public Set<NodePath> getNodesToRunTo() {
        return nodesToRunTo;
    }

    /** The ids of the nodes nothing reads from, in document order. */
    public List<String> getEndNodes() {
        return endNodes;
    }

    public ConnectionMetadataProvider getConnectionMetadataProvider() {
        return globalContext.getConnectionMetadataProvider();
    }

    public FlowNodeProperties getNodePropertiesPerNode() {
        return nodePropertiesPerNode;
    }

    public FrontendCompilationStage getCompilationStage() {
        return compilationStage;
    }

    /**
     * FrontendCompiler sets done on every level once refining is over.
     */
    public void setCompilationStage(FrontendCompilationStage compilationStage) {
        this.compilationStage = compilationStage;
    }

    public Map<String, PrecompiledNode> getPreCompiledNodeMap() {
        return preCompiledNodeMap;
    }

    public Map<String, FrontendResults<?>> getFrontendResultsMap() {
        return frontendResultsMap;
    }

    public void addPrecompiledNode(PrecompiledNode node) {
        preCompiledNodeMap.put(node.getId(), node);
    }

    public void putResults(String nodeId, FrontendResults<?> results) {
        frontendResultsMap.put(nodeId, results);
    }

    /**
     * Looks up by id on this level only and returns null while the node has no results;
     * lookupResultsForNode takes a path instead.
     */
    public FrontendResults lookupResultsForNodeId(String nodeId) {
        return frontendResultsMap.get(nodeId);
    }

    public FrontendResults lookupResultsForNode(NodePath nodePath) {
        return NodeFinder.findFrontendResults(nodePath, frontendResultsMap);
    }

    public PrecompiledNode lookupPrecompiledNode(NodePath nodePath) {
        return NodeFinder.findNode(nodePath, preCompiledNodeMap);
    }

    /** The context the inner nodes of the container were compiled in, or null if the node is no compiled container. */
    public FrontendContext getChildContext(String nodeId) {
        FrontendResults<?> results = frontendResultsMap.get(nodeId);
        return results instanceof ContainerFrontendResults ? ((ContainerFrontendResults<?>) results).childContext : null;
    }

    public FrontendContext getSelectionDependentChildContext(String nodeId) {
        return selectionDependentChildContexts.get(nodeId);
    }

    public void putSelectionDependentChildContext(String nodeId, FrontendContext childContext) {
        selectionDependentChildContexts.put(nodeId, childContext);
    }

    /** Errors of the whole document (not of one node). */
    public List<LangUserException> getErrors() {
        return errors;
    }

    public void addError(LangUserException error) {
        errors.add(error);
    }

    /** Records an error of the node; an unrecoverable one also stops every node after it from running. */
    public void addNodeError(NodePath nodePath, LangUserException error, boolean unrecoverable) {
        // A node may gather several errors, and once any one is unrecoverable its path stays in
        // the set even if later errors are not.
        nodeErrors.put(nodePath, error);
        if (unrecoverable) {
            nodesWithUnrecoverableErrors.add(nodePath);
        }
    }

    /** The errors of the node at the path (inside containers too). */
    public List<LangUserException> nodeErrors(NodePath nodePath) {
        // Reads from a freshly built copy, so changing the returned list does not touch the
        // context, and a path with no errors gives an empty list.
        return getAllNodeErrors().get(nodePath);
    }

    /** The errors of every node, this level's and its containers' inner nodes', by path. */
    public ListMultimap<NodePath, LangUserException> getAllNodeErrors() {
        // Copies this level first, then adds each child level's errors recursively, so nested
        // containers of any depth are covered.
        ListMultimap<NodePath, LangUserException> all = ArrayListMultimap.create(nodeErrors);
        for (FrontendContext child : childContexts()) {
            all.putAll(child.getAllNodeErrors());
        }
        return all;
    }

    public Set<NodePath> getNodesWithUnrecoverableErrors() {
        Set<NodePath> all = new HashSet<>(nodesWithUnrecoverableErrors);
        for (FrontendContext child : childContexts()) {
            all.addAll(child.getNodesWithUnrecoverableErrors());
        }
        return all;
    }

    /** Every error: the node errors by path, then the document's errors under the empty path. */
    public ListMultimap<NodePath, LangUserException> getCompilationErrors() {
        ListMultimap<NodePath, LangUserException> all = getAllNodeErrors();
        all.putAll(NodePath.of(ImmutableList.of()), errors);
        return all;
    }

    /** Drops the debug warnings (reported only while a flow is edited) from the errors, on every level. */
    public void removeDebugWarningsFromErrors() {
        // Removes in place on this level, through the multimap's values view, then recurses into
        // each child level found through results.
        errors.removeIf(FrontendContext::isDebugWarning);
        nodeErrors.values().removeIf(FrontendContext::isDebugWarning);
        for (FrontendContext child : childContexts()) {
            child.removeDebugWarningsFromErrors();
        }
    }

    private static boolean isDebugWarning(LangUserException error) {
        return error instanceof NodePropertyError && ((NodePropertyError) error).isDebugWarning();
    }

    private List<FrontendContext> childContexts() {
        List<FrontendContext> children = new ArrayList<>();
        // Walks the results in insertion order, so child levels come in the order their
        // containers' results were stored.
        for (String nodeId : frontendResultsMap.keySet()) {
            FrontendContext child = getChildContext(nodeId);
            if (child != null) {
                children.add(child);
            }
        }
        return children;
    }
}
