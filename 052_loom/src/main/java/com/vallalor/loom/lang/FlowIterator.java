/*
 * Orders a flow's nodes for compiling in two passes. First it gathers every node reachable from
 * the start nodes by walking downstream edges, container children and enclosing containers. Then
 * it runs a topological sort (Kahn's algorithm) over that set, where a node waits on its input
 * nodes and its children. The visitor is called in that order, filtered by an optional NodesToRun,
 * and nodes left over at the end signal a cycle.
 */
package com.vallalor.loom.lang;

import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.doc.fileformat.NodeEdge;
import com.vallalor.loom.exceptions.FlowCycleException;
import com.vallalor.loom.lang.api.NodePath;
import com.vallalor.loom.lang.backend.NodesToRun;
import com.vallalor.loom.lang.frontend.PrecompiledNode;
import com.vallalor.loom.lang.frontend.PrecompiledNodeAndNamespace;
import com.vallalor.loom.utils.NodeFinder;
import com.elverel.server.status.reporting.TableauErrorCode;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Walks the nodes of a flow so that each node comes after every node it depends on: the nodes it
 * reads from and, for a container, the nodes inside it.
 */
public final class FlowIterator {

    /** Called once for each node of the walk. */
    @FunctionalInterface
    public interface NodeVisitor {
        void visit(PrecompiledNode node) throws LoomException;
    }

    private FlowIterator() {
    }

    /**
     * Visits the nodes reachable from the start nodes (following the edges to the nodes that read
     * them, into containers and out to the containers of the nodes reached), each after the
     * reachable nodes it depends on; among nodes free to go, the first reached goes first. Null
     * start nodes are skipped.
     *
     * @param nodeMap    the top-level nodes of the flow by id (inner nodes are reached through their containers)
     * @param nodesToRun when not null, only the nodes it runs are visited (the order is kept)
     * @throws FlowCycleException if reachable nodes read from each other in a loop
     */
    public static void iteratePartialOrdering(Collection<PrecompiledNode> startNodes, Map<String, PrecompiledNode> nodeMap,
                                              NodeVisitor visitor, NodesToRun nodesToRun) throws LoomException {
        // Edges name nodes by id only, so every node at any depth is indexed here; nodeMap alone
        // holds only the top level.
        Map<String, PrecompiledNode> byId = new HashMap<>();
        flatten(nodeMap, byId);

        // The insertion order of reached fixes the later order among ready nodes: it is the
        // breadth-first order in which nodes were first reached.
        Set<PrecompiledNode> reached = new LinkedHashSet<>();
        Deque<PrecompiledNode> toReach = new ArrayDeque<>();
        for (PrecompiledNode start : startNodes) {
            if (start != null) {
                toReach.add(start);
            }
        }
        while (!toReach.isEmpty()) {
            PrecompiledNode node = toReach.poll();
            // A node reached twice, say through two upstream edges, is expanded only once.
            if (!reached.add(node)) {
                continue;
            }
            List<NodeEdge> edges = node.getOriginalNode().getNextNodes();
            // Edge ids that match no node in the flow are skipped.
            if (edges != null) {
                for (NodeEdge edge : edges) {
                    PrecompiledNode next = byId.get(edge.nextNodeId);
                    if (next != null) {
                        toReach.add(next);
                    }
                }
            }
            if (node.canContainChildren()) {
                toReach.addAll(node.getChildren().values());
            }
            // Reaching an inner node also reaches its container, which depends on it and so must
            // come after it; a null parent path or no matching node adds nothing.
            NodePath parent = node.getNodePath().getParent();
            PrecompiledNode container = parent == null ? null : NodeFinder.findNode(parent, nodeMap);
            if (container != null) {
                toReach.add(container);
            }
        }

        Map<PrecompiledNode, Integer> waitingFor = new LinkedHashMap<>();
        Map<PrecompiledNode, List<PrecompiledNode>> dependents = new HashMap<>();
        for (PrecompiledNode node : reached) {
            // A set, so a node feeding two input ports of the same node counts once, matching the
            // single entry made for it in dependents.
            Set<PrecompiledNode> dependencies = new LinkedHashSet<>();
            for (PrecompiledNodeAndNamespace input : node.getInputNodesAndNamespaces().values()) {
                dependencies.add(input.node);
            }
            if (node.canContainChildren()) {
                dependencies.addAll(node.getChildren().values());
            }
            // Dependencies outside the reached set are dropped and so count as already done:
            // starting at B in A→B→C gives B a count of 0 although it reads A.
            dependencies.retainAll(reached);
            waitingFor.put(node, dependencies.size());
            for (PrecompiledNode dependency : dependencies) {
                dependents.computeIfAbsent(dependency, d -> new ArrayList<>()).add(node);
            }
        }

        Deque<PrecompiledNode> ready = new ArrayDeque<>();
        // waitingFor keeps reach order, so the ready queue is seeded in that order.
        waitingFor.forEach((node, count) -> {
            if (count == 0) {
                ready.add(node);
            }
        });
        // done counts every node taken off the queue, whether visited or not.
        int done = 0;
        while (!ready.isEmpty()) {
            PrecompiledNode node = ready.poll();
            done++;
            // A node that NodesToRun skips still releases its dependents below, so the nodes after
            // it keep their place in the order.
            if (nodesToRun == null || nodesToRun.shouldRun(node.getNodePath())) {
                visitor.visit(node);
            }
            for (PrecompiledNode dependent : dependents.getOrDefault(node, List.of())) {
                // Decrements the dependent's count; it becomes ready as soon as its last
                // dependency is done.
                int left = waitingFor.merge(dependent, -1, Integer::sum);
                if (left == 0) {
                    ready.add(dependent);
                }
            }
        }
        // Nodes in a loop never reach zero, nor do the nodes that depend on them; all of these are
        // named in the exception, comma-separated.
        if (done < reached.size()) {
            String stuck = waitingFor.entrySet().stream().filter(e -> e.getValue() > 0)
                    .map(e -> e.getKey().getNodePath().toString()).collect(Collectors.joining(", "));
            throw new FlowCycleException(new TableauErrorCode(-1118357820), stuck);
        }
    }

    /**
     * Indexes nodes by id, recursing into containers; a later node with the same id replaces an
     * earlier one.
     */
    private static void flatten(Map<String, PrecompiledNode> nodeMap, Map<String, PrecompiledNode> byId) {
        for (PrecompiledNode node : nodeMap.values()) {
            byId.put(node.getId(), node);
            if (node.canContainChildren()) {
                flatten(node.getChildren(), byId);
            }
        }
    }
}
