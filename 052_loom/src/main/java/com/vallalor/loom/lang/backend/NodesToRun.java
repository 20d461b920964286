/*
 * Defines which nodes a compile runs. createNodesToRun starts from the requested paths, resolves
 * each to its compiled node and recursively adds the node's inputs, its children when it is a
 * container, and its enclosing containers. The collected paths and the requested start nodes among
 * them are then handed to RunSpecifiedNodes, whose shouldRun is a set membership test.
 */
package com.vallalor.loom.lang.backend;

import com.vallalor.loom.exceptions.InvalidNodeReferenceException;
import com.vallalor.loom.lang.api.NodePath;
import com.vallalor.loom.lang.frontend.PrecompiledNode;
import com.vallalor.loom.lang.frontend.PrecompiledNodeAndNamespace;
import com.vallalor.loom.utils.NodeFinder;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/** The nodes a compile has to run to produce the nodes it runs to, and the start (input) nodes among them. */
public abstract class NodesToRun {

    /** Whether the node at the path runs. */
    public abstract boolean shouldRun(NodePath nodePath);

    /** The ids of the start nodes that run, in the document's order. */
    public abstract List<String> getStartNodes();

    /** Whether any of the nodes runs. */
    public boolean containsNodeToRun(Set<NodePath> nodePaths) {
        // An empty set gives false.
        return nodePaths.stream().anyMatch(this::shouldRun);
    }

    /**
     * The nodes to run to reach the given ones: each of them, every node it reads from, the
     * containers it is in and, for a container, its inner nodes.
     *
     * @throws InvalidNodeReferenceException if a path names no node of the flow
     */
    public static NodesToRun createNodesToRun(Set<NodePath> nodesToRunTo, Map<String, PrecompiledNode> nodeMap,
                                              Collection<String> startNodeIds) throws InvalidNodeReferenceException {
        // Insertion order keeps the order in which nodes were discovered, and duplicates collapse.
        Set<NodePath> nodePaths = new LinkedHashSet<>();
        // A null request runs nothing and yields no start nodes.
        if (nodesToRunTo != null) {
            for (NodePath nodePath : nodesToRunTo) {
                PrecompiledNode node = NodeFinder.findNode(nodePath, nodeMap);
                if (node == null) {
                    // An unknown path aborts the whole call with a not-found status, so nothing
                    // collected for earlier paths is returned.
                    throw new InvalidNodeReferenceException(new ServerStatusInfo(new TableauErrorCode(-1735091968),
                            TableauErrorSource.Client, TableauStatusCode.NOT_FOUND), nodePath);
                }
                addWithUpstream(node, nodeMap, nodePaths);
            }
        }
        // Start node ids keep the order given, filtered to those whose top-level path was
        // collected.
        List<String> startNodes = startNodeIds.stream()
                .filter(nodeId -> nodePaths.contains(NodePath.from(nodeId)))
                .collect(Collectors.toList());
        return new RunSpecifiedNodes(nodePaths, startNodes);
    }

    private static void addWithUpstream(PrecompiledNode node, Map<String, PrecompiledNode> nodeMap, Set<NodePath> nodePaths) {
        // add() doubles as the visited mark, so repeats and cycles stop here. A null node, such as
        // a parent the finder could not resolve, is skipped.
        if (node == null || !nodePaths.add(node.getNodePath())) {
            return;
        }
        for (PrecompiledNodeAndNamespace input : node.getInputNodesAndNamespaces().values()) {
            addWithUpstream(input.node, nodeMap, nodePaths);
        }
        // A container brings in all its inner nodes and what they read.
        if (node.canContainChildren()) {
            for (PrecompiledNode child : node.getChildren().values()) {
                addWithUpstream(child, nodeMap, nodePaths);
            }
        }
        // Adding the parent container then adds all of its children, so asking for one inner node
        // pulls in its siblings too.
        NodePath parent = node.getNodePath().getParent();
        if (parent != null) {
            addWithUpstream(NodeFinder.findNode(parent, nodeMap), nodeMap, nodePaths);
        }
    }
}
