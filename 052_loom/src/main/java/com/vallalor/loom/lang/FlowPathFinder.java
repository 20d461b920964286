/*
 * Answers two questions about a flow's graph. It finds which nodes sit inside a container by
 * recursing through children. It finds which nodes lie between two nodes by walking input edges
 * backwards from the end node, with a memo of which nodes read from the start. Node paths are
 * resolved with NodeFinder against the top-level node map.
 */
package com.vallalor.loom.lang;

import com.vallalor.loom.exceptions.InvalidNodeReferenceException;
import com.vallalor.loom.lang.api.NodePath;
import com.vallalor.loom.lang.frontend.PrecompiledNode;
import com.vallalor.loom.lang.frontend.PrecompiledNodeAndNamespace;
import com.vallalor.loom.utils.NodeFinder;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** Finds the nodes of a flow that lie between two nodes, or inside a container. */
public final class FlowPathFinder {
    private FlowPathFinder() {
    }

    /** The paths of every node inside the container (at any depth), added to subNodes (a new set if null). */
    public static Set<NodePath> findAllSubNodes(PrecompiledNode container, Set<NodePath> subNodes) {
        // Passing the caller's set lets every level of the recursion add into one set; paths come
        // in depth-first order, each child before its own children.
        Set<NodePath> result = subNodes == null ? new LinkedHashSet<>() : subNodes;
        if (container.canContainChildren()) {
            for (PrecompiledNode child : container.getChildren().values()) {
                result.add(child.getNodePath());
                findAllSubNodes(child, result);
            }
        }
        return result;
    }

    /**
     * The nodes that run between start and end: those that read (directly or not) from start and
     * that end reads from, neither of the two included; null when end does not read from start.
     *
     * @throws InvalidNodeReferenceException if start or end names no node
     */
    public static Set<NodePath> findNodesThatWillRunBetweenNodes(NodePath start, NodePath end, Map<String, PrecompiledNode> nodeMap)
            throws InvalidNodeReferenceException {
        // The end node is looked up first, so when both paths are missing the exception names end;
        // start is looked up only to check that it exists.
        PrecompiledNode endNode = findOrThrow(end, nodeMap);
        findOrThrow(start, nodeMap);
        Map<NodePath, Boolean> readsFromStart = new HashMap<>();
        // The memo fills as a side effect: after this call it holds every node reached backwards
        // from end, each marked with whether it reads from start.
        if (!readsFrom(endNode, start, readsFromStart)) {
            return null;
        }
        Set<NodePath> between = new LinkedHashSet<>();
        // Example: inputs S→X→E and Y→E give the memo {E: true, X: true, S: true, Y: false}, so
        // the result is {X}.
        readsFromStart.forEach((path, reads) -> {
            if (reads && !path.equals(start) && !path.equals(end)) {
                between.add(path);
            }
        });
        return between;
    }

    private static boolean readsFrom(PrecompiledNode node, NodePath start, Map<NodePath, Boolean> memo) {
        NodePath path = node.getNodePath();
        Boolean known = memo.get(path);
        if (known != null) {
            return known;
        }
        // Marked false before recursing, so a node met again while its inputs are still being
        // walked answers false instead of recursing again.
        memo.put(path, false);
        boolean reads = path.equals(start);
        for (PrecompiledNodeAndNamespace input : node.getInputNodesAndNamespaces().values()) {
            // No short-circuit: every input is walked even after one is found to read from start,
            // so all of them land in the memo.
            reads |= readsFrom(input.node, start, memo);
        }
        memo.put(path, reads);
        return reads;
    }

    private static PrecompiledNode findOrThrow(NodePath path, Map<String, PrecompiledNode> nodeMap) throws InvalidNodeReferenceException {
        PrecompiledNode node = NodeFinder.findNode(path, nodeMap);
        if (node == null) {
            throw new InvalidNodeReferenceException(new ServerStatusInfo(new TableauErrorCode(-1735091969),
                    TableauErrorSource.Client, TableauStatusCode.NOT_FOUND), path);
        }
        return node;
    }
}
